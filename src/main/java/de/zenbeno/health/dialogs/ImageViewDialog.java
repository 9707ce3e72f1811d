/*
 * Shows one image on a transparent dialog with no title, with a close cross laid over it. onCreate
 * replaces the content container with a FrameLayout, fills it through setupContentView, adds the
 * cross, and only then attaches the frame to the window at full size.
 */
package de.zenbeno.health.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.zenbeno.health.R;

public class ImageViewDialog extends AbstractContentDialog {
    
    private final int layoutId;
    private final int imageId;
    
    public ImageViewDialog(final Context ctx, final int layoutId, final int imageId) {
        super(ctx);
        this.layoutId = layoutId;
        this.imageId = imageId;
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The container must exist before setupContentView and createCrossImage add children to
        // it.
        content = new FrameLayout(getContext());
        setupContentView();
        // Added after the image, so the FrameLayout draws the cross above it.
        createCrossImage();
        addContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    @Override
    protected void setupContentView() {
        final LinearLayout imageViewContainer = new LinearLayout(getContext());
        
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // layoutId must name a layout that holds an ImageView with id image, or findViewById
        // returns null.
        final View imageDialog = inflater.inflate(layoutId, null);
        final ImageView imageView = (ImageView) imageDialog
                .findViewById(R.id.image);
        imageView.setImageResource(imageId);
        imageViewContainer.addView(imageDialog);
        
        content.addView(imageViewContainer);
    }
    
    /**
     * Builds the tappable close icon; a tap dismisses the dialog, and this is the class's own way
     * to close it.
     */
    private void createCrossImage() {
        final ImageView crossImage = new ImageView(getContext());
        crossImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
        crossImage.setImageDrawable(getContext().getResources().getDrawable(
                R.drawable.close_cross));
        content.addView(crossImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
}
