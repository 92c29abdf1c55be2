/*
 * Wraps one View and offers chainable helpers that find descendants by id or tag and set
 * listeners, text, colors, visibility, images, padding and children on them. The lookup-based
 * setters skip a missing target or one of the wrong widget type. Every setter returns the same
 * helper so calls can be chained. Outside subclasses, instances come from inflate or wrap, since
 * the constructor is protected. Two static scroll helpers check whether a RecyclerView has reached
 * the end of its vertical range.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class ViewHelper {


    protected ViewHelper( View view ){
        this.view = view;
    }

    /**
     * Runs the callback from every onScrolled call made while the list is at its end. Further
     * scrolling or layout passes at the bottom can therefore run it several times; repeated calls
     * are not filtered here.
     */
    public static void addBottomListener(RecyclerView recyclerView,  Runnable runnable){
        recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                boolean scrolledToEnd = isScrolledToEnd( recyclerView );
                if( scrolledToEnd ){
                    runnable.run();
                }
            }
        } );
    }

    /**
     * Inflates with no parent, so layout_ attributes on the layout's root element are not applied;
     * set params later with setLayoutParams or when adding the view to a parent.
     */
    public static ViewHelper inflate( Context context , int rs ){
        return new ViewHelper( View.inflate( context , rs , null ));
    }

    public static ViewHelper wrap( View v){
        return new ViewHelper( v );
    }


    /**
     * Public and assigned by the constructor. Most methods dereference it without a null check;
     * only setLongClickListener, addChild and clearChildren skip their work when it is null.
     */
    public View view;

    /**
     * Adds the visible extent to the current offset and compares the sum with the total range.
     * Example: extent 800, offset 1200, range 2000 gives 2000 >= 2000, so true; with offset 1100
     * it is 1900 < 2000, so false. A null view counts as not at the end.
     */
    public static boolean isScrolledToEnd( RecyclerView recyclerView ){
        if( recyclerView == null )return false;
    
        int l = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset();
        int y = recyclerView.computeVerticalScrollRange();
        return l >= y;
    }

    public ViewHelper setClickListener(View.OnClickListener listener ){
        view.setOnClickListener( listener );
        return this;
    }

    /**
     * Ids with no matching view are skipped silently; the same listener goes on each view that is
     * found.
     */
    public ViewHelper setClickListenerByIds(View.OnClickListener listener, int ... ids ){
        for (int id : ids) {
            View v = view.findViewById( id );
            if( v != null ){
                v.setOnClickListener( listener );
            }
        }
        return this;
    }

    /**
     * findViewWithTag returns the first matching view, so only one view per tag gets the listener.
     */
    public ViewHelper setClickListenerByTags(View.OnClickListener listener, String ... tags ){
        for (String tag : tags) {
            View v = view .findViewWithTag( tag );
            if( v != null ){
                v.setOnClickListener( listener );
            }
        }
        return this;
    }

    public ViewHelper setClickListenerByTag(String tag, View.OnClickListener listener ){
        View tv = view.findViewWithTag( tag );
        if( tv != null ){
            tv.setOnClickListener( listener );
        }
        return this;
    }

    public ViewHelper setLongClickListenerById(@IdRes int id, View.OnLongClickListener listener ){
        View tv = view. findViewById( id );
        if( tv != null ){
            tv.setOnLongClickListener( listener );
        }
        return this;
    }

    public ViewHelper setClickListenerById(@IdRes int id, View.OnClickListener listener ){
        View tv = view. findViewById( id );
        if( tv != null ){
            tv.setOnClickListener( listener );
        }
        return this;
    }

    public ViewHelper setLongClickListener(View.OnLongClickListener listener ){
        if( view != null ){
            view.setOnLongClickListener( listener );
        }
        return this;
    }

    public ViewHelper setPadding( int l , int t , int r , int b ){
        view.setPadding( l , t , r , b );
        return this;
    }

    /**
     * Replaces all four paddings, so any existing top, right and bottom padding becomes 0.
     */
    public ViewHelper setLeftPaddingById(@IdRes int id , int paddingLeft){
        View tv = view. findViewById( id );
        if( tv != null ){
            tv.setPadding( paddingLeft , 0 , 0 , 0 );
        }
        return this;
    }

    /**
     * A found view that is not a TextView is left unchanged.
     */
    public ViewHelper setTextById(
            @IdRes
            int id , CharSequence text){
        View tv = view. findViewById( id );
        if( tv != null &&  (tv instanceof TextView)){
            ((TextView)tv).setText( text );
        }
        return this;
    }

    public ViewHelper setTextByTag(String tag , CharSequence text){
        View tv = view. findViewWithTag( tag );
        if( tv != null &&  (tv instanceof TextView)){
            ((TextView)tv).setText( text );
        }
        return this;
    }

    /**
     * getViewById may return null, and instanceof is false for null, so a missing id is also a
     * no-op.
     */
    public ViewHelper setTextColorById(int id , int color){
        View v = getViewById( id );
        if( v instanceof TextView){
            TextView tv = (TextView)v;
            tv.setTextColor( color );
        }
        return this;
    }

    /**
     * The color comes first because the ids are varargs, which must be the last parameter.
     */
    public ViewHelper setTextColorByIds(int color , int ...  ids){
        for (int id : ids) {
            setTextColorById( id , color );
        }
        return this;
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the view also gives up its space in the layout.
     */
    public ViewHelper setVisibilityById( @IdRes int id , boolean isShow){
        View v= view.findViewById( id );
        if( v != null  ){
            v.setVisibility( isShow ? View.VISIBLE : View.GONE );
        }
        return this;
    }

    public ViewHelper setVisibilityByTag( String tag , boolean isShow){
        View v= view.findViewWithTag( tag );
        if( v != null  ){
            v.setVisibility( isShow ? View.VISIBLE : View.GONE );
        }
        return this;
    }

    public ViewHelper setVisible(boolean isVisible){
        view.setVisibility( isVisible ?View.VISIBLE:View.GONE );
        return this;
    }

    /**
     * Watchers are added, not replaced, so calling this twice for one id makes both watchers fire.
     */
    public ViewHelper addTextChangedListenerById( int id , TextWatcher textWatcher ){
        View view = this.view.findViewById( id );
        if( view != null && view instanceof TextView){
            ((TextView)view).addTextChangedListener( textWatcher );
        }
        return this;
    }


    public ViewHelper addTextChangedListenerByTag( String tag , TextWatcher textWatcher ){
        View view = this.view.findViewWithTag( tag );
        if( view != null && view instanceof TextView){
            ((TextView)view).addTextChangedListener( textWatcher );
        }
        return this;
    }

    /**
     * The child is first removed from any current parent, because addView throws
     * IllegalStateException for a view that already has one. A null child returns at once.
     */
    public ViewHelper addChildById( @IdRes int id , View childView){
        if( childView ==null)return this;
        View view = this.view.findViewById( id );
        if( view != null  && view instanceof ViewGroup){
            ViewGroup parent = (ViewGroup)(childView.getParent());
            if( parent != null ){
                parent .removeView( childView  );
            }
            ((ViewGroup) view).addView( childView  );
        }
        return this;
    }

    /**
     * Detaches the child the same way as addChildById, then adds it with explicit layout params.
     * childView must not be null, since getParent is called on it whenever the target exists.
     */
    public ViewHelper addChildWithParamsById( @IdRes int id , View childView, ViewGroup.LayoutParams layoutParams){
        View view = this.view.findViewById( id );
        if( view != null  && view instanceof ViewGroup){
            ViewGroup parent = (ViewGroup)(childView.getParent());
            if( parent != null ){
                parent .removeView( childView  );
            }
            ((ViewGroup) view).addView( childView , layoutParams);
        }
        return this;
    }

    public ViewHelper addChild(View childView){
        if( view != null ){
            if( view instanceof ViewGroup){
                ViewGroup parent = (ViewGroup)(childView.getParent());
                if( parent != null ){
                    parent .removeView( childView  );
                }
                ((ViewGroup) view).addView( childView  );
            }
        }
        return this;
    }


    /**
     * Unlike the id-based variants, this one does not detach the child first, so the child must
     * have no parent when the tag matches a ViewGroup.
     */
    public ViewHelper addChildByTag( String tag , View childView){
        View view = this.view.findViewWithTag( tag );
        if( view != null  && view instanceof ViewGroup){
            ((ViewGroup) view) .addView( childView );
        }
        return this;
    }

    public View getViewById( int id ){
        return view.findViewById( id );
    }

    /**
     * The cast is unchecked, so assigning the result to the wrong view type fails with
     * ClassCastException at the caller. A missing tag returns null.
     */
    public <T extends View> T getViewByTag( String tag ){
        return (T) view.findViewWithTag( tag );
    }

    public View getView(){
        return view;
    }

    /**
     * performClick runs the view's click listener synchronously, as a tap would.
     */
    public  ViewHelper clickById(int id){
        View v = getViewById( id );
        if( v != null ){
            v.performClick();
        }
        return this;
    }

    public ViewHelper clearChildren(){
        if( view != null  ){
            if( view instanceof ViewGroup ){
                ((ViewGroup)view).removeAllViews();
            }
        }
        return this;
    }

    public ViewHelper clearChildrenById(int id){
        View view = this.view.findViewById( id );
        if( view != null  && view instanceof ViewGroup){
            ((ViewGroup)view).removeAllViews();
        }
        return this;
    }

    public ViewHelper clearChildrenByTag(String tag){
        View view = this.view.findViewWithTag( tag );
        if( view != null  && view instanceof ViewGroup){
            ((ViewGroup)view).removeAllViews();
        }
        return this;
    }

    public ViewHelper setBackgroundColor(int color){
        view.setBackgroundColor( color );
        return this;
    }

    public ViewHelper setBackgroundColorById(int id  ,int color){
        View v = getViewById( id );
        if( v != null ){
            v.setBackgroundColor( color );
        }
        return this;
    }

    public ViewHelper setBackgroundColorByIds(int color , int ... ids){
        for (int id : ids) {
            setBackgroundColorById( id , color );
        }
        return this;
    }

    public ViewHelper setBackgroundResourceById(@IdRes int id , @DrawableRes int resId){
        View view = this.view.findViewById( id );
        if( view != null  ){
            view.setBackgroundResource( resId );
        }
        return this;
    }

    /**
     * Glide loads the url in the background and sets the image on the ImageView when it arrives,
     * so the image is not there yet when this returns.
     */
    public ViewHelper loadImageById(int id  , String url){
        View v = getViewById( id );
        if( v != null  &&   v instanceof ImageView){
            Glide.with( v.getContext() ).load(url).into( (ImageView) v );
        }
        return this;
    }

    public ViewHelper setImageBitmapByTag(String tag , Bitmap bitmap){
        View v = getViewByTag( tag );
        if( v != null  &&   v instanceof ImageView){
            ((ImageView)v).setImageBitmap( bitmap );
        }
        return this;
    }

    public ViewHelper setImageResourceById( @IdRes  int id , @DrawableRes int res){
        View view = this.view.findViewById( id );
        if( view != null &&  view instanceof ImageView ){
            ((ImageView) view).setImageResource( res );
        }
        return this;
    }

    public ViewHelper setImageDrawableByTag( String tag , Drawable drawable ){
        View v = getViewByTag( tag );
        if( v != null  &&   v instanceof ImageView){
            ((ImageView)v).setImageDrawable( drawable );
        }
        return this;
    }

    public ViewHelper setLayoutParams(ViewGroup.LayoutParams layoutParams){
        view.setLayoutParams( layoutParams );
        return this;
    }
}
