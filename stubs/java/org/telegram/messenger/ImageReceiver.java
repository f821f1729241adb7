/*
 * Stand-in for the app's image loader, with no network: it records what it was asked to load,
 * holds the drawable it is given and draws it into its coordinates.
 */
package org.telegram.messenger;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ImageReceiver {
    public ImageLocation imageLocation;
    public String imageUrl;
    public Drawable drawable;
    private boolean thumb;
    private float imageX, imageY, imageW, imageH;

    public ImageReceiver(View parentView) {
    }

    // With no network there is nothing to start loading on attach or to release on detach.
    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    public void setImageCoords(float x, float y, float width, float height) {
        imageX = x;
        imageY = y;
        imageW = width;
        imageH = height;
    }

    public float getImageX() {
        return imageX;
    }

    public float getImageY() {
        return imageY;
    }

    public float getImageX2() {
        return imageX + imageW;
    }

    public float getImageY2() {
        return imageY + imageH;
    }

    public float getCenterX() {
        return imageX + imageW / 2f;
    }

    public float getCenterY() {
        return imageY + imageH / 2f;
    }

    public void setImage(ImageLocation location, String filter, ImageLocation thumbLocation, String thumbFilter, String ext, int cacheType) {
        imageLocation = location;
        imageUrl = null;
        drawable = null;
        thumb = false;
    }

    public void setImage(String url, String filter, Drawable thumb, String ext, long size) {
        imageUrl = url;
        imageLocation = null;
        drawable = thumb;
        this.thumb = thumb != null;
    }

    /**
     * Sets the image to show; null clears it and the request.
     */
    public void setImageBitmap(Drawable drawable) {
        this.drawable = drawable;
        thumb = false;
        if (drawable == null) {
            imageLocation = null;
            imageUrl = null;
        }
    }

    /**
     * Whether the full image, not a thumb, is present.
     */
    public boolean hasNotThumb() {
        return drawable != null && !thumb;
    }

    public float getCurrentAlpha() {
        return drawable != null ? 1f : 0f;
    }

    public boolean draw(Canvas canvas) {
        if (drawable == null) return false;
        drawable.setBounds((int) imageX, (int) imageY, (int) getImageX2(), (int) getImageY2());
        drawable.draw(canvas);
        return true;
    }
}
