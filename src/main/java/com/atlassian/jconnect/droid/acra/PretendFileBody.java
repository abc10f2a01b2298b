package com.atlassian.jconnect.droid.acra;

import org.apache.http.entity.mime.content.StringBody;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * A string body which pretends to be a file body by reporting a file name.
 */
class PretendFileBody extends StringBody
{
	private final String fileName;

	/**
	 * Text is always encoded as UTF-8; reporting a file name makes the multipart part carry a
	 * filename like an uploaded file.
	 */
	public PretendFileBody(final String fileName, final String text) throws UnsupportedEncodingException
	{
		super(text, Charset.forName("UTF-8"));
		this.fileName = fileName;
	}

	@Override
	public String getFilename()
	{
		return fileName;
	}

}
