/*
 * Publish request body for a Q&A post, with every field set at construction. Only imgNames can be
 * replaced later, through setImgNames.
 */
package com.zaltalix.cst.model.params;

/**
 * A Q&A post as the publish screen sends it. type is the chosen CommMap already turned into its
 * JSON text; imgNames is the uploaded image's file name, or null.
 */
public class Cooperation {

	/**
	 * Text rather than a CommMap, so the caller converts the CommMap before building the post.
	 */
	private String type;

	private String title;

	private String content;

	private String phone;

	private String imgNames;

	public Cooperation(String type, String title, String content, String phone, String imgNames) {
		this.type = type;
		this.title = title;
		this.content = content;
		this.phone = phone;
		this.imgNames = imgNames;
	}

	public void setImgNames(String imgNames) {
		this.imgNames = imgNames;
	}

}
