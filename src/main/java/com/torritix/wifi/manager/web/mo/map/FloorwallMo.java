package com.torritix.wifi.manager.web.mo.map;

/**
 * A wall drawn on a floor plan, filled from FloorWall by property name (BeanCopier).
 */
public class FloorwallMo {
	private Integer id;
	/**
	 * The wall is the segment from (x1, y1) to (x2, y2). The ends are boxed Doubles, so an unset
	 * end is null.
	 */
	private Double x1;
	private Double y1;
	private Double x2;
	private Double y2;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Double getX1() {
		return x1;
	}

	public void setX1(Double x1) {
		this.x1 = x1;
	}

	public Double getY1() {
		return y1;
	}

	public void setY1(Double y1) {
		this.y1 = y1;
	}

	public Double getX2() {
		return x2;
	}

	public void setX2(Double x2) {
		this.x2 = x2;
	}

	public Double getY2() {
		return y2;
	}

	public void setY2(Double y2) {
		this.y2 = y2;
	}
}
