/*
 * Holds one notification's fields as strings, all set by the constructor and read by
 * CustomBaseAdapter when binding a row. cat_name can be null when the response omitted
 * "link_cat_name". equals is not overridden, so two items with the same fields are still distinct
 * objects.
 */
package com.norbenix.app.Ced_MageNative_Notification;

public class RowItem {
	private String id, title, text,img,linkto,linktodata,cat_name;

	public String getLinkto() {
		return linkto;
	}

	public void setLinkto(String linkto) {
		this.linkto = linkto;
	}

	public String getLinktodata() {
		return linktodata;
	}

	public void setLinktodata(String linktodata) {
		this.linktodata = linktodata;
	}

	/**
	 * Parameter order is id, title, text, image, link type, link data, category name; the
	 * notification activity passes the JSON fields in this order.
	 */
	public RowItem( String id, String title,String text,String img,String linkto,String linktodata,String cat_name) {
		this.id = id;
		this.title = title;
		this.text = text;
		this.img = img;
		this.linkto = linkto;
		this.linktodata = linktodata;
		this.cat_name = cat_name;
	}

	public void settitle(String title) {
		this.title = title;
	}

	public void settext(String text) {
		this.text = text;
	}

	public void setid(String id) {
		this.id = id;
	}
	public String getid() {
		return id;
	}

	public String getimage() {
		return img;
	}

    public void setimage(String img) {
        this.img = img;
	}


	public String gettitle() {
		return title;
	}

	public String gettext() {
		return text;
	}
	/**
	 * Has no setter, so the category name can only be set through the constructor.
	 */
	public String catname() {
		return cat_name;
	}
}
