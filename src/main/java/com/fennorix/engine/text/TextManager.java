/*
 * Loads every line of characters/text.bin into a list, then loads an optional translation table
 * keyed by those original lines. characters/multilanguage.bin names an index file holding a line
 * count and the indices of translatable lines. When the game's language differs from that name,
 * the language file supplies one UTF string per listed index, in the same order. getLine and
 * translate return the translation for a line's text when one exists.
 */
package com.fennorix.engine.text;

import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.platform.io.AppPaths;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextManager extends ResourceLoader
{
	private List lines;
	private HashMap translations;

	private void loadTranslations(GameEngine game) {
		int[] lineIndices = null;
		String language = game.getLanguage();
		try {
			InputStream indexStream = AppPaths.open("characters/multilanguage.bin");
			DataInputStream dis = new DataInputStream(indexStream);
			// The first file holds only this one UTF string naming the index file.
			String translationFile = dis.readUTF();
			dis.close();
			indexStream.close();

			InputStream textStream = AppPaths.open("characters/"+translationFile);
			if (textStream != null) {
				dis = new DataInputStream(textStream);

				int lineCount = dis.readInt();
				lineIndices = new int[lineCount];
				translations = new HashMap(lineCount);
				for (int i = 0; i < lineCount; i++) {
					lineIndices[i] = dis.readInt();
				}

				dis.close();
				dis = null;
				textStream.close();
				textStream = null;
			}

			// When the language equals the index file's name, no translations are read and the map
			// stays empty.
			if (!language.equals(translationFile)) {
				textStream = AppPaths.open("characters/"+language);
				if (textStream != null) {
					dis = new DataInputStream(textStream);

					for (int i = 0, endi = lineIndices.length; i < endi; i++) {
						int lineIndex = lineIndices[i];
						String translation = dis.readUTF();
						// Keys are the original line texts, so translate also works on text not
						// fetched through getLine. Example: index 5 is "Hello" and the first UTF
						// string is "Bonjour", so getLine(5) returns "Bonjour". Duplicate lines
						// share one key, and the last put wins.
						translations.put(lines.get(lineIndex), translation);
					}

					dis.close();
					dis = null;
					textStream.close();
					textStream = null;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final String getLine(int index){
		// An index of -1 returns an empty string without reading the list.
		return (index == -1) ? "" : translate((String)lines.get(index));
	}

	public final String translate(String text){
		// When no translation table was created, the text is returned as given.
		if (translations != null) {
			String translation = (String)translations.get(text);
			if (translation != null)
				text = translation;
		}
		return text;
	}

	@Override
	public final void attach(GameEngine game){
		lines = new ArrayList();
		try {
			InputStream is = AppPaths.open("characters/text.bin");
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			BufferedReader bufferedReader = new BufferedReader(reader);
			// The loop also adds the null returned at end of input, so the list ends with one null
			// entry after the last line.
			String text = bufferedReader.readLine();
			lines.add(text);
			while (text != null) {
				text = bufferedReader.readLine();
				lines.add(text);
			}
			bufferedReader.close();
			reader.close();
			is.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		// Translations are loaded after the lines because their keys are taken from the list.
		loadTranslations(game);
	}

	@Override
	public final void receive(Object resource){}

	@Override
	public final void dispose(){
		// attach must have run first, since lines is created there.
		lines.clear();
		lines = null;
		if (translations != null) {
			translations.clear();
			translations = null;
		}
	}
}
