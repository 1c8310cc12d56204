package com.lf.commons.combo;

import java.util.Objects;

/**
 * An item of a combo box: a value shown under a name.
 */
public class ComboItem {

	/** the value of the item */
	protected final Object value;
	/** the text shown for the item */
	protected final String name;

	/**
	 * @param value the value of the item
	 * @param name the text shown for the item
	 */
	public ComboItem(Object value, String name) {
		this.value = value;
		this.name = name;
	}

	/**
	 * @param value the value to wrap
	 * @return an item named after the value
	 */
	public static ComboItem wrap(Object value) {
		return new ComboItem(value, String.valueOf(value));
	}

	/**
	 * @return the value of the item
	 */
	public Object getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ComboItem)) return false;
		ComboItem other = (ComboItem)obj;
		return Objects.equals(value, other.value) && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(value, name);
	}
}
