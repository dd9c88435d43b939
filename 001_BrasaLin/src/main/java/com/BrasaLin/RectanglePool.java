/*
 * Keeps a list of reserved rectangles so a new area can be rejected when it overlaps an earlier
 * one. count marks how many list entries are live. reset drops count to zero but keeps the
 * Rectangle2D objects for reuse, and probe is a single scratch rectangle reused on each call.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class RectanglePool {
	protected ArrayList<Rectangle2D.Float> rects;
	protected int count;
	protected Rectangle2D.Float probe;
	public float margin;

	// ** Constructor
	public RectanglePool() {
		this.rects = new ArrayList<Rectangle2D.Float>();
		this.count = 0;
		this.probe = new Rectangle2D.Float();
		this.margin = 6;
	}

	// ** reserver
	// reserves the area if it overlaps no reserved one; stored areas are grown by the margin
	public boolean reserveRect(float x, float y, float width, float height) {
		final boolean mode = FlowFlags.active;
		try {
			this.probe.x = x;
			this.probe.y = y;
			this.probe.width = width;
			this.probe.height = height;

			// Stored rects already include the margin, so an accepted area lies at least that
			// margin away from earlier ones. Under Rectangle2D rules, a probe with zero width or
			// height never intersects.
			int i = 0;
			while (i < this.count) {
				Rectangle2D.Float rc = this.rects.get(i);

				try {
					if (!mode) {
						if (rc.intersects(this.probe)) {
							return false;
						}
						i++;
					}
				}
				catch (Exception ex) {
					throw ex;
				}

				if (mode) {
					break;
				}
			}

			Object candidate = this;
			Rectangle2D.Float rect;
			// Entries past count are left over from before a reset and are reused instead of
			// allocating new ones.
			if (!mode && this.count >= this.rects.size()) {
				rect = new Rectangle2D.Float();
				this.rects.add(rect);
				this.count = this.rects.size();
			}
			else {
				if (!mode) {
					candidate = this.rects.get(this.count);
				}
				rect = (Rectangle2D.Float) candidate;
				this.count++;
			}

			// For example, x=10, y=20, w=30, h=5 with margin 6 stores (4, 14, 42, 17).
			rect.x = x - this.margin;
			rect.y = y - this.margin;
			rect.width = width + 2 * this.margin;
			rect.height = height + 2 * this.margin;

			return true;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}

		return false;
	}

	// ** reset
	public void reset() {
		try {
			this.count = 0;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
