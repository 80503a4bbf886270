/*
 * Mutable holder for one tree row: ID and title, the parent's ID with the hasParent and hasChild
 * flags and nesting level that place it, expansion, on/off state, and a six-slot state array with
 * a kind code filled in from gateway replies. Nothing is validated, so callers keep the tree
 * consistent.
 */
package com.android.apollo.main;

/**
 * One row of the lamp tree: a lamp or a group, with its place in the tree and its last known
 * state.
 */
public class NodeElement {
	private String id;
	private String outlineTitle;
	private boolean mhasParent;
	private boolean mhasChild;
	private String parent;
	private int level;
	private boolean expanded;
	private boolean state;
	/**
	 * Six slots starting at zero, one per state byte of a reply; getDescribe hands out this array
	 * itself, so writes through it change the node.
	 */
	private int[] describe = new int[6];
	private int type;

	/**
	 * The constructor leaves describe zeroed and type 0.
	 */
	public NodeElement(String id, String outlineTitle, boolean mhasParent,
			boolean mhasChild, String parent, int level, boolean expanded,
			boolean state) {
		this.id = id;
		this.outlineTitle = outlineTitle;
		this.mhasParent = mhasParent;
		this.mhasChild = mhasChild;
		this.parent = parent;
		this.level = level;
		this.expanded = expanded;
		this.state = state;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOutlineTitle() {
		return outlineTitle;
	}

	public void setOutlineTitle(String outlineTitle) {
		this.outlineTitle = outlineTitle;
	}

	public boolean isMhasParent() {
		return mhasParent;
	}

	public void setMhasParent(boolean mhasParent) {
		this.mhasParent = mhasParent;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public void setMhasChild(boolean mhasChild) {
		this.mhasChild = mhasChild;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	/** Brightness, the two colour channels, then red, green and blue; never null. */
	public int[] getDescribe() {
		return describe;
	}

	public void setDescribe(int[] describe) {
		this.describe = describe;
	}

	/** 0 until a state reply sets it: 2 two-colour, 3 three-colour with brightness. */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
