/*
 * Content item that only wraps one Drawable, which is set and read through a plain getter and
 * setter pair.
 */
package de.zenbeno.health.beans;

import android.graphics.drawable.Drawable;

/**
 * bean to represent a file.
 */

public class ImageFile extends Content {
	
	private Drawable imageDrawable;
	
	public Drawable getImageDrawable() {
		return imageDrawable;
	}

	public void setImageDrawable(Drawable imageDrawable) {
		this.imageDrawable = imageDrawable;
	}
	
	
}
