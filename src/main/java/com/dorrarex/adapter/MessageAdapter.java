/*
 * Shows message-center entries in a list through the library's holder-based adapter.
 * createViewHolder returns a fresh MessageViewHolder for every position. That holder's onCreate
 * inflates the item layout and looks up its views once. Its onDataChanged casts the row object to
 * MessageQueryModel and fills in the title, time, content and picture.
 */
package com.dorrarex.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.model.MessageQueryModel;
import com.dorrarex.util.ImageUtils;

import java.util.List;

import xyz.codedream.lib.adapter.HolderAdapter;
import xyz.codedream.lib.adapter.holder.BaseViewHolder;

/**
 * @类说明 消息中心
 */
public class MessageAdapter extends HolderAdapter<MessageQueryModel> {

    public MessageAdapter(List<MessageQueryModel> dataList) {
        super(dataList);
    }

    @Override
    public BaseViewHolder<?> createViewHolder(int position) {
        return new MessageViewHolder();
    }

    private class MessageViewHolder extends BaseViewHolder {

        public ImageView imageIcon;
        public TextView msgView;
        public TextView titleView;
        public TextView timeView;

        /**
         * Fills the row's three text views from the model and loads the message picture URL into
         * the icon through ImageUtils.
         */
        protected void bindData(int position, MessageQueryModel dataModel) {
            titleView.setText(dataModel.getMessageTitle());
            timeView.setText(dataModel.getCreatetime());
            msgView.setText(dataModel.getMessageContent());
            ImageUtils.displayImage(imageIcon, dataModel.getMessagePicURL());
        }

        /**
         * Must run before bindData, because bindData dereferences the view fields assigned here.
         */
        @Override
        protected void onCreate(Context context, ViewGroup viewGroup) {
            setContentView(R.layout.item_message);
            imageIcon = (ImageView) findViewById(R.id.img_icon);
            titleView = (TextView) findViewById(R.id.tv_title);
            timeView = (TextView) findViewById(R.id.tv_time);
            msgView = (TextView) findViewById(R.id.tv_msg);
        }

        /**
         * The cast assumes every item in the adapter's list is a MessageQueryModel; any other type
         * throws ClassCastException.
         */
        @Override
        protected void onDataChanged(int position, Object data) {
            bindData(position, (MessageQueryModel) data);
        }
    }
}
