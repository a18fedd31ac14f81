// Stand-in for libGDX (outside code): graphics.g2d.BitmapFont. Reads an AngelCode .fnt text file (line height,
// base, advances, pages) and keeps the metrics; draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.n;
import com.badlogic.gdx.graphics.s;
import com.badlogic.gdx.graphics.y;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class b {

	/** BitmapFontData */
	public static class Data {
		public float lineHeight, base;
		public float scaleX = 1, scaleY = 1;
		public final Map<Integer, Integer> advances = new HashMap<Integer, Integer>();

		/** setScale */
		public void a(float scaleX, float scaleY) {
			this.scaleX = scaleX;
			this.scaleY = scaleY;
		}
	}

	private final Data data = new Data();
	private final Array<aa> regions = new Array<aa>();
	public boolean disposed;

	public b(com.badlogic.gdx.c.a_2 fontFile) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(fontFile.read(), "UTF-8"));
			try {
				for (String line; (line = reader.readLine()) != null; ) {
					Map<String, String> v = values(line);
					if (line.startsWith("common ")) {
						data.lineHeight = Integer.parseInt(v.get("lineHeight"));
						data.base = Integer.parseInt(v.get("base"));
					} else if (line.startsWith("page ")) {
						regions.add(new aa(page(fontFile.sibling(v.get("file")))));
					} else if (line.startsWith("char ")) {
						data.advances.put(Integer.parseInt(v.get("id")), Integer.parseInt(v.get("xadvance")));
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// A read failure comes out here as a plain RuntimeException, whereas libGDX throws
			// GdxRuntimeException, so code that catches only that type will not see it in this
			// stub.
			throw new RuntimeException("Error loading font file: " + fontFile.path(), e);
		}
	}

	private static Map<String, String> values(String line) {
		Map<String, String> v = new HashMap<String, String>();
		for (String part : line.split(" +")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				v.put(part.substring(0, eq), part.substring(eq + 1).replace("\"", ""));
			}
		}
		return v;
	}

	private static s page(com.badlogic.gdx.c.a_2 file) throws IOException {
		InputStream in = file.read();
		byte[] bytes = in.readAllBytes();
		in.close();
		final n pixmap = new n(bytes, bytes.length);
		return new s(new y() {
			public int getWidth() {
				return pixmap.getWidth();
			}

			public int getHeight() {
				return pixmap.getHeight();
			}
		});
	}

	/** dispose */
	public void b() {
		for (aa region : regions) {
			region.c().b();
		}
		disposed = true;
	}

	/** getLineHeight */
	public float e() {
		return data.lineHeight * data.scaleY;
	}

	/** getCapHeight (the base line here) */
	public float d() {
		return data.base * data.scaleY;
	}

	/** getData */
	public Data g() {
		return data;
	}

	/** getRegion (the first page) */
	public aa f() {
		return regions.get(0);
	}

	/** getRegions */
	public Array<aa> c() {
		return regions;
	}
}
