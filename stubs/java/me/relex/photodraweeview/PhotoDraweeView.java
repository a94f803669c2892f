package me.relex.photodraweeview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for PhotoDraweeView (me.relex.photodraweeview), which no registry here serves: an image
 * view that shows a picture's Uri, loaded by Picasso.
 */
public class PhotoDraweeView extends ImageView {

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPhotoUri(Uri uri) {
        Picasso.get().load(uri).into(this);
    }
}
