/*
 * One course as VedioDetailActivity reads it: title, summary and imgUrl fill the screen, and url
 * is played.
 */
package com.zaltalix.cst.model.database;

/**
 * A course of a topic. Fields are public and read directly; url is the video to play.
 */
public class Vedio {

	public int coseId;

	public String title;

	public String summary;

	public String imgUrl;

	public double price;

	public String url;

}
