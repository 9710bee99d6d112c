/*
 * Binds LeaseRelease entries into rows. Each row shows an uploaded image, loaded with Picasso from
 * a URL built from getUrl, and a line naming the uploader and the upload time. getView keeps the
 * image, text and delete button in an UploadViewHolder on the row tag. Rebinding a recycled row
 * resets every tag and listener. The click listener is fixed when the adapter is constructed.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.squareup.picasso.Picasso;

import app.extinguisher.LeaseRelease;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Binds LeaseRelease rows. Taps on the image and on the delete button both reach the same
 * onItemClick. The receiver tells them apart by the view and its tag, which holds the row
 * position.
 */
public class UploadAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Each element is cast to LeaseRelease in getView, so only such objects may be stored.
     */
    public List items;
    public Context context;
    public Long total;
    public UploadAdapter.OnItemClickListener listener;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public String today = dateFormat.format(new Date());

    public UploadAdapter(List items, Context context, UploadAdapter.OnItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.total = Long.valueOf(0L);
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UploadViewHolder holder;
        View view;
        // Views are inflated and looked up only when no recycled row is given; otherwise the
        // holder in its tag is reused.
        if (convertView == null) {
            holder = new UploadViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.upload_adapter, parent, false);
            holder.setImage(view.findViewById(R.id.upload_image));
            holder.setInfoText(view.findViewById(R.id.upload_info_text));
            holder.setDeleteButton(view.findViewById(R.id.upload_delete_button));
            view.setTag(holder);
        } else {
            holder = (UploadViewHolder) convertView.getTag();
            view = convertView;
        }

        // Every entry needs a non-null user, since the user's name is read for the info text
        // below.
        LeaseRelease leaseRelease = (LeaseRelease) items.get(position);

        // 图片显示
        String imagePath = "https://www.shop.example/static/uploadFile?filePath=" + leaseRelease.getUrl();
        // The stored url is appended as the filePath query value of a fixed server address, and
        // Picasso loads the result into the row image in the background.
        Picasso.with(context).load(imagePath).into(holder.getImage());

        // 名称显示
        holder.getInfoText().setText(leaseRelease.getUser().getName() + " 上传于 " + leaseRelease.getReleaseTime());

        // 图片点击
        holder.getImage().setTag(position);
        // Tags are written on every bind, so a recycled row reports its current position and not
        // the one it was built for.
        holder.getImage().setOnClickListener(this);

        // 删除按钮
        holder.getDeleteButton().setTag(position);
        holder.getDeleteButton().setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Forwards both image and delete taps unchanged to the listener given at construction.
        listener.onItemClick(v);
    }

    /**
     * Keeps one row's image, text and delete button for reuse. Each setter stores the view and
     * returns it.
     */
    public class UploadViewHolder {
        public ImageView image;
        public TextView infoText;
        public ImageButton deleteButton;

        public ImageView getImage() {
            return image;
        }

        public ImageView setImage(ImageView image) {
            this.image = image;
            return image;
        }

        public TextView getInfoText() {
            return infoText;
        }

        public TextView setInfoText(TextView infoText) {
            this.infoText = infoText;
            return infoText;
        }

        public ImageButton getDeleteButton() {
            return deleteButton;
        }

        public ImageButton setDeleteButton(ImageButton deleteButton) {
            this.deleteButton = deleteButton;
            return deleteButton;
        }

    }

    /**
     * Receives the tapped image or delete button; its tag is the row position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
