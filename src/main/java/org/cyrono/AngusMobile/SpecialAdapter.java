/*
 * Turns parallel arrays into list rows built from the row layout: row text (plain or HTML),
 * optional link strings, and optional Bitmap pictures and icons. getView reuses each row's views
 * through a ViewHolder, sets the text, and paints highlight and alert backgrounds from index
 * arrays that are read on every bind. It then shows the arrow, picture and icon only where the
 * matching array entry is set. Rows with no link are disabled, except the row whose text is the
 * "more data" prompt.
 */
package org.cyrono.AngusMobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.regex.Pattern;

public class SpecialAdapter extends BaseAdapter {

	/**
	 * Matches only the exact form "(ddd) ddd-dddd", for example "(555) 123-4567"; other layouts of
	 * a number are not linked.
	 */
	private static final String phoneRegex = "\\([0-9][0-9][0-9]\\) [0-9][0-9][0-9]-[0-9][0-9][0-9][0-9]";

	private static final Pattern phonePattern = Pattern.compile(phoneRegex);
    
	/**
	 * Rows take colors[position % 2], but both entries are the same translucent white, so every
	 * row gets the same background.
	 */
	private int[] colors = new int[]{0xAAFFFFFF, 0xAAFFFFFF};
    /**
     * Row positions compared against each bound position; null means no row is highlighted.
     */
    private int[] highlightRowIndexes;
    private int[] alertRowIndexes;
    private LayoutInflater mInflater;
    /**
     * data sets the row count; links, pictures and icons are read at the same position, so when
     * they are non-null they must be at least as long as data.
     */
    private String[] data;
    private String[] links;
    /**
     * Entries are cast to Bitmap in getView, so any non-null entry must be a Bitmap.
     */
    private Object[] pictures;
    private Object[] icons;
    private boolean ibAutoDetectPhone = false;
    private boolean ibTextIsHtml = false;
 
    /**
     * Leaves icons null, so rows built with this constructor never show an icon.
     */
    public SpecialAdapter(Context context, String[] data, 
                          String[] links, Object[] pictures, boolean abAutoDetectPhone, 
    		                                                   boolean abTextIsHtml) 
    {
        mInflater = LayoutInflater.from(context);
        this.data = data;
        this.links = links;
        this.pictures = pictures;
        this.ibAutoDetectPhone = abAutoDetectPhone;
        this.ibTextIsHtml = abTextIsHtml;
    }

    public SpecialAdapter(Context context, String[] data, 
            String[] links, Object[] pictures, Object[] icons, 
            boolean abAutoDetectPhone, boolean abTextIsHtml) 
	{
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.links = links;
		this.pictures = pictures;
		this.icons = icons;
		this.ibAutoDetectPhone = abAutoDetectPhone;
		this.ibTextIsHtml = abTextIsHtml;
	}

    /**
     * Stores the caller's array and asks for no redraw; the new highlight shows only when rows are
     * next bound.
     */
    public void setHighlightRowIndexes(int[] aiIndexes)
    {
    	this.highlightRowIndexes = aiIndexes;
    }

    public void setAlertRowIndexes(int[] aiIndexes)
    {
    	this.alertRowIndexes = aiIndexes;
    }

    public int getCount() {
        return data.length;
    }
 
    /**
     * Returns the position itself rather than the row text; callers look rows up in their own
     * arrays.
     */
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Rows come from the list's own screen, so row.xml's android:onClick handlers reach it.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.headline);
            holder.image = (ImageView) convertView.findViewById(R.id.listArrow);
            holder.icon = (ImageView) convertView.findViewById(R.id.listIcon);
            holder.pictureImage = (ImageView) convertView.findViewById(R.id.listPicture);
            // A row view whose handler the screen lacks passes its tap on to the row.
            final AdapterView<?> loList = (AdapterView<?>) parent;
            // Each handler name is looked up as a public method taking a View on the class of the
            // list's context, once per newly inflated row. If, say, onPictureClick is missing, a
            // tap on the picture is forwarded as a click on the whole row, so the list's
            // OnItemClickListener still receives it.
            String[] lsHandlers = { "onListArrowClick", "onIconClick", "onPictureClick" };
            View[] loViews = { holder.image, holder.icon, holder.pictureImage };
            for (int i = 0; i < loViews.length; i++) {
                try {
                    parent.getContext().getClass().getMethod(lsHandlers[i], View.class);
                } catch (NoSuchMethodException e) {
                    loViews[i].setOnClickListener(v -> {
                        // Assumes the image's direct parent is the row root; getPositionForView
                        // then returns the row's current position, even after the view has been
                        // recycled for another row.
                        View loRow = (View) v.getParent();
                        int liPos = loList.getPositionForView(loRow);
                        loList.performItemClick(loRow, liPos, liPos);
                    });
                }
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
 
        if (this.ibTextIsHtml)
        {
        	// HTML mode renders tags such as the <b> and <br> that the video list builds.
        	holder.text.setText(Html.fromHtml(data[position]));
        }
        else
        {
        	holder.text.setText(data[position]);
        }
        
        // Clear the text background
        holder.text.setBackgroundResource(0);
        
        // Highlight row if selected
        if (this.highlightRowIndexes != null)
        {
        	for (int j = 0; j < this.highlightRowIndexes.length; j++) 
        	{
        		if (position == this.highlightRowIndexes[j])
        		{
        			holder.text.setBackgroundResource(R.color.lightGray);
        			break;
        		}
        	}        		
        }
      
        // Highlight row if it is an alert
        if (this.alertRowIndexes != null)
        {
        	// Alert is applied after highlight, so a position listed in both arrays ends up
        	// yellow.
        	for (int j = 0; j < this.alertRowIndexes.length; j++) 
        	{
        		if (position == this.alertRowIndexes[j])
        		{
        			holder.text.setBackgroundResource(R.color.yellow);
        			break;
        		}
        	}        		
        }
      
        if (this.ibAutoDetectPhone)
        {
        	// Only text matching phonePattern becomes a tel: link.
        	Linkify.addLinks(holder.text, phonePattern, "tel:");
        }
        else
        {
        	// A mask of 0 asks Linkify for no link kinds.
        	Linkify.addLinks(holder.text, 0);
        }

        // Show link image if a link exists for row
        if (links != null && links[position] != null && !links[position].equals("")) {
            // The keyed tag holds the row position and the untagged slot holds the link string, so
            // an arrow click handler can read either.
            holder.image.setTag(R.string.ListIndex, position);
            holder.image.setTag(this.links[position]);
            holder.image.setVisibility(View.VISIBLE);
        }
        else
        {
        	if (this.ibTextIsHtml && !this.ibAutoDetectPhone)
        	{
                // Makes anchors inside the HTML text tappable, and only for rows without a link
                // while phone detection is off.
                holder.text.setMovementMethod(LinkMovementMethod.getInstance());
        	}
        	// Hide links image if no link exists; the "more" row stays clickable
            if (data[position].equals("Click here for more data..."))
            {
            }
            else
            {
            	// Rows with no link cannot be tapped, except the "Click here for more data..."
            	// row.
            	convertView.setClickable(false);
	        	convertView.setEnabled(false);
            }

        	holder.image.setVisibility(View.GONE);
        }

        // Show picture if a picture exists for the row
        if (pictures != null && pictures[position] != null)
        {
        	// Grab the picture from the list
        	Bitmap loPicture = (Bitmap) pictures[position];
            holder.pictureImage.setImageBitmap(loPicture);
            holder.pictureImage.setVisibility(View.VISIBLE);
            // Handlers such as VideosActivity.onPictureClick parse this tag back into the row
            // index to find the row's JSON.
            holder.pictureImage.setTag(R.string.ListIndex, position);
        }
        else
        {
        	// Hide the picture if there is none
            holder.pictureImage.setVisibility(View.GONE);
        }

        // Show icon if an icon exists for the row
        if (icons != null && icons[position] != null)
        {
        	// Grab the icon from the list
        	Bitmap loIcon = (Bitmap) icons[position];
        	holder.icon.setImageBitmap(loIcon);
        	holder.icon.setVisibility(View.VISIBLE);
        	// Stores the row position for a handler such as onIconClick.
        	holder.icon.setTag(R.string.ListIndex, position);
        }
        else
        {
        	// Hide the icon if there is none
        	holder.icon.setVisibility(View.GONE);
        }


        // Make row alternate color
        convertView.setBackgroundColor(colors[position % colors.length]);

        return convertView;
    }
 
    /**
     * Caches the four child views of an inflated row; it is stored as the row's tag so recycled
     * rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView text;
        ImageView image;
        ImageView icon;
        ImageView pictureImage;
    }
}
