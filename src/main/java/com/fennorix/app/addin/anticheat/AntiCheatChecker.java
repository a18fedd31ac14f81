/*
 * Checks on a background thread whether the installed app's signing certificate matches the one
 * listed in a bundled XML config. onHide parses the config into a list of PackageName texts and
 * starts the thread. run compares the first entry with the first signature reported by
 * PackageManager and passes the match result to the entry's flag. When killOnTamper is set, a
 * mismatch finishes the entry and kills the process.
 */
package com.fennorix.app.addin.anticheat;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.fennorix.app.addin.AddinBase;
import com.fennorix.platform.io.AppPaths;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AntiCheatChecker extends AddinBase implements Runnable {

	/**
	 * Static so it can be set before the check runs; read only in run.
	 */
	public static boolean killOnTamper = false;
	public static boolean tamperDetected = false;

	private List packageSignatures;

	public AntiCheatChecker() {
	}

	/**
	 * Collects the text of each PackageName child (matched case-insensitively) of every App
	 * element, in document order; for example, two App elements with one PackageName each give a
	 * two-item list. Parse errors are printed, and whatever was collected before the error is
	 * returned.
	 */
	private static List parseSignatures(final InputStream input) {
		List list = new ArrayList();

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(input);
			Element root = doc.getDocumentElement();
			NodeList packages = root.getElementsByTagName("App");

			for (int i = 0; i < packages.getLength(); i++) {
				Element node = (Element) packages.item(i);
				NodeList nodes = node.getChildNodes();

				for (int i2 = 0; i2 < nodes.getLength(); i2++) {
					final Node tmpNode = nodes.item(i2);

					// Skipping non-element nodes keeps whitespace text between tags out of the
					// list.
					if (tmpNode.getNodeType() == Node.ELEMENT_NODE) {
						final String name = tmpNode.getNodeName();

						if ("PackageName".equalsIgnoreCase(name)) {
							// The element's first child holds its text, which run later compares
							// with the signature string.
							list.add(tmpNode.getFirstChild().getNodeValue());
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	@Override
	public final void init() {
	}

	@Override
	public final void release() {
	}

	@Override
	public final void onShow() {

	}

	@Override
	public final void onHide() {
		try {
			InputStream in = AppPaths.openFile("configs/", "anti_cheating.config.xml");
			packageSignatures = parseSignatures(in);

			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The config is parsed on the calling thread; only the signature comparison runs on the
		// new thread.
		Thread th = new Thread(this);
		th.start();
	}

	@Override
	public void run() {
		try {
			// An empty list skips the check and leaves the entry's flag untouched.
			if (packageSignatures.size() != 0) {

				// compare the installed signature with the first configured one
				final String oraginalSign = (String) packageSignatures.get(0);
				PackageManager packageManager = entry.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(entry.getPackageName(), PackageManager.GET_SIGNATURES);
				// toCharsString gives the certificate as hex text, so the config entry must be in
				// that same form to match.
				String sig = packageInfo.signatures[0].toCharsString();
				boolean result = sig.equals(oraginalSign);

				entry.setFlagEnabled(result);

				if (killOnTamper) {
					if (!result) {
						// finish alone would leave the process running; killing it by pid ends it
						// at once.
						entry.finish();
						Process.killProcess(Process.myPid());
					}
				}

			}
		} catch (Exception th) {
			th.printStackTrace();
		}
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final String getPrefix() {
		return null;
	}

	@Override
	public final void onChanged(final Object data) {
	}
}
