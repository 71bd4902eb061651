/*
 * A topic with its price, isBuy flag, duration in time and timeUnit, and its list of Vedio
 * courses.
 */
package com.zaltalix.cst.model.database;

import java.util.List;

/**
 * A video topic. Fields are public and read directly; price 0 means free, isBuy 1 means bought.
 */
public class Subject {

	public int csId;

	public String title;

	public String summary;

	public String imgUrl;

	public double price;

	public int time;

	public String timeUnit;

	public int isBuy;

	public List<Vedio> courses;

}
