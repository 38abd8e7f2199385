/*
 * Builds a paged picker of text emoticons. The emoticons_txt string array is split into grid pages
 * of eight entries plus a trailing delete cell, and the pages are shown in a ViewPager with a
 * circle indicator. A tap on any cell is passed to the listener from setOnItemClickListener
 * together with that cell's string, so the delete cell arrives as delete_expression. The listener
 * is read at tap time, so it can be set at any point before a tap, and taps are ignored while it
 * is null.
 */
package com.raldetix.mechat.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.util.LogUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsFragment extends BaseFragment {

    private String[] txts;
    private ViewPager expressionViewpager;
    private OnTextItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnTextItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped grid, the cell view, the position within that page only (the delete cell
     * is always the last position) and the cell's string.
     */
    public interface OnTextItemClickListener {
        void onTextItemClick(AdapterView<?> parent, View view, int position, String txt);
    }

    @Override
    public void initRootView() {
        expressionViewpager = (ViewPager) findViewById(R.id.vPager);
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(getGridChildView()));
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(expressionViewpager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_emojie;
    }

    private List<View> getGridChildView() {

        txts = mContext.getResources().getStringArray(R.array.emoticons_txt);

        List<View> viewList = new ArrayList<View>();
        int totleCount = 0;
        List<String> stringList = new ArrayList<String>();
        // Each pass builds one page and advances by eight. With 20 texts, the pages hold indices
        // 0–7, 8–15 and 16–19, and the loop ends when totleCount reaches 24; an empty array yields
        // no pages at all.
        while (totleCount < txts.length) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.emoticons_gridview, null);
            ExpandGridView gv = (ExpandGridView) view
                    .findViewById(R.id.gridview);
            gv.setNumColumns(3);
            stringList = new ArrayList<String>();
            // On the last page, indices past the array end are skipped, so that page is shorter
            // but still gets the delete cell appended after it.
            for (int i = totleCount; i < totleCount + 8; i++) {
                if (i < txts.length) {
                    stringList.add(txts[i]);
                }

            }
            totleCount = totleCount + 8;
            // last cell of every page is the delete button
            stringList.add("delete_expression");

            StringAdapter stringAdapter = new StringAdapter(mContext, 1,
                    stringList);
            LogUtils.e("tag", stringList.toString());
            gv.setAdapter(stringAdapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (onItemClickListener != null) {
                        // stringAdapter is captured per page, so the position resolves against
                        // this page's own list rather than the full array.
                        onItemClickListener.onTextItemClick(parent, view, position, stringAdapter.getItem(position).toString());
                    }
                }
            });
            viewList.add(view);
        }
        return viewList;
    }

    /**
     * Renders every cell as text except the last one, which is drawn as an image whose drawable is
     * found by using the cell's string as a resource name.
     */
    public class StringAdapter extends ArrayAdapter<String> {

        public StringAdapter(Context context, int textViewResourceId,
                List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps both child views, so each branch below sets both visibilities
            // to undo whatever the other branch left.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.row_emoticons, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_expression);
            if (position == getCount() - 1) {
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.INVISIBLE);
                String filename = getItem(position);
                // The delete cell's string is looked up as a drawable name inside this app's
                // package.
                int resId = getContext().getResources().getIdentifier(filename, "drawable", getContext().getPackageName());
                imageView.setImageResource(resId);
            } else {
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                textView.setText((CharSequence) getItem(position));
            }
            return convertView;
        }
    }
}
