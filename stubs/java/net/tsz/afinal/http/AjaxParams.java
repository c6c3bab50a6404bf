package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for afinal's AjaxParams (net.tsz.afinal.http.AjaxParams), a library that cannot be had.
 * Written from this project's callers, not from afinal's source: the fields of a form that
 * FinalHttp.post sends as multipart/form-data, its files (the avatar upload
 * puts its image as the part "file").
 */
public class AjaxParams {

	private static final String CRLF = "\r\n";

	private final Map<String, File> mFiles = new LinkedHashMap<String, File>();
	private final String mBoundary = "----AjaxParams" + Long.toHexString(System.nanoTime());

	/** Adds the file as the part key, sent with the file's name. */
	public void put(String key, File file) {
		mFiles.put(key, file);
	}

	/** For FinalHttp: the Content-Type header of the form. */
	public String getContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	/** For FinalHttp: writes the form as the multipart/form-data body. */
	public void writeTo(OutputStream out) throws IOException {
		for (Map.Entry<String, File> e : mFiles.entrySet()) {
			File file = e.getValue();
			write(out, "--" + mBoundary + CRLF);
			write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName() + "\"" + CRLF);
			write(out, "Content-Type: application/octet-stream" + CRLF + CRLF);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			write(out, CRLF);
		}
		write(out, "--" + mBoundary + "--" + CRLF);
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
