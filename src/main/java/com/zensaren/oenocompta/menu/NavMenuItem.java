package com.zensaren.oenocompta.menu;

/**
 * Entrée du menu de navigation : une icône (id de drawable) et son texte.
 */
public class NavMenuItem {

	/**
	 * Set only in the constructor; an item cannot change after it is built.
	 */
	private int _icon;
	private String _text;

	public NavMenuItem(int icon, String text) {
		this._icon = icon;
		this._text = text;
	}

	public int getIcon() {
		return _icon;
	}

	public String getText() {
		return _text;
	}
}
