/*
 * Supplies digit cells to a RecyclerView as a wrapping strip. The item count is Integer.MAX_VALUE,
 * and each position maps to labels[position % 10]. The cell at selectedIndex is coloured blue and
 * the others grey. Each cell is a seventh of the screen width, and clicks pass the raw adapter
 * position to the listener.
 */
package color.call;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.NumberHolder> {
	public static boolean enabled = true;

	private Context context;
	private int defaultColor = 0xffBABBBA;
	private int visibleCount = 4;
	/**
	 * The order starts at 6, so position 0 shows "6" and position 14 shows "0".
	 */
	private String[] labels = {"6", "7", "8", "9", "0", "1", "2", "3", "4", "5"};
	/**
	 * With the default of 5, the cell showing "1" is highlighted.
	 */
	private int selectedIndex = 5;
	private OnItemClickListener listener;

	public NumberAdapter(Context context) {
		this.context = context;
	}

	public void setVisibleCount(int visibleCount) {
		this.visibleCount = visibleCount;
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	// Effectively endless list; positions wrap around the labels
	@Override
	public int getItemCount() {
		return Integer.MAX_VALUE;
	}

	public int getVisibleCount() {
		return visibleCount;
	}

	/**
	 * Parses the label at index 0 to 9, so index 4 gives 0. Any index outside that range, or a
	 * label that fails to parse, gives -2.
	 */
	public int getLabelValue(int index) {
		if (index > -1 && index < 10) {
			try {
				return Integer.parseInt(labels[index]);
			} catch (Exception e) {
				return -2;
			}
		}
		return -2;
	}

	class NumberHolder extends RecyclerView.ViewHolder {
		TextView numberView;

		public NumberHolder(View itemView) {
			super(itemView);
			numberView = itemView.findViewById(ViewIds.txt_lightnumber);
		}
	}

	public void setSelectedIndex(int index) {
		// Reduces a raw adapter position, so passing 23 selects index 3 ("9"). Rebinding every
		// visible cell updates their colours.
		selectedIndex = index % labels.length;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(final NumberHolder holder, final int position) {
		int index = position % labels.length;
		if (index == (selectedIndex % labels.length)) {
			holder.numberView.setTextColor(Color.parseColor("#008cf7"));
		} else {
			holder.numberView.setTextColor(defaultColor);
		}
		holder.numberView.setText(labels[index]);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is not reduced modulo 10, so listeners must do that themselves
				// before using it as an index.
				listener.onItemClick(holder.itemView, position);
			}
		});
	}

	@Override
	public NumberAdapter.NumberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(LayoutIds.layout_lightnumber_scrollview, parent, false);
		// A 1080-pixel-wide screen gives cells 154 pixels wide.
		int width = (int) (PrefsUtil.getScreenWidth(context) / 7.0F);
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			layoutParams.width = width;
		}
		v.setLayoutParams(layoutParams);
		return new NumberHolder(v);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

}
