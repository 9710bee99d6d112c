/*
 * Binds a list of CustomerUser objects to list rows, one per customer, each with a running index,
 * name, optional certificate number, phone, optional certificate image and a contact button.
 * getView reuses a recycled row by reading the CertificateViewHolder stored in its tag, so child
 * views are looked up only when a row is first inflated. Every row's contact button reports to
 * this adapter's onClick, which passes the tap to the OnItemClickListener given through
 * setListener. The button's tag carries the row position, so the receiver can find the customer
 * with getItem. setListener has to be called before any button is tapped.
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
import com.selnovik.core.StringUtils;

import app.extinguisher.CustomerUser;

import java.util.List;

public class CertificateAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Each element is cast to CustomerUser in getView, so the list may hold only CustomerUser
     * objects or binding throws ClassCastException.
     */
    public List items;
    public Context context;
    public OnItemClickListener listener;

    public Long total;

    public CertificateAdapter(List items, Context context) {
        this.items = items;
        this.context = context;
        this.total = Long.valueOf(0L);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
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
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular customer.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CertificateViewHolder holder;
        View view;
        // A null convertView means no recycled row is available. A new row is inflated, and its
        // child views are found once and kept in a holder stored as the row's tag.
        if (convertView == null) {
            holder = new CertificateViewHolder();
            // Passing parent with attachToRoot false gives the row layout params from the parent
            // without adding it; the list view adds the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.certificate_adapter, parent, false);
            holder.setIndexText(view.findViewById(R.id.certificate_index_text));
            holder.setNameText(view.findViewById(R.id.certificate_customer_name_text));
            holder.setCertificateLabel(view.findViewById(R.id.certificate_number_label));
            holder.setCertificateNumText(view.findViewById(R.id.certificate_number_text));
            holder.setPhoneText(view.findViewById(R.id.certificate_phone_text));
            holder.setCertificateImage(view.findViewById(R.id.certificate_image));
            holder.setContactButton(view.findViewById(R.id.certificate_contact_button));
            view.setTag(holder);
        } else {
            // Any row built by this method carries the holder it was given, so the cast holds for
            // recycled rows.
            holder = (CertificateViewHolder) convertView.getTag();
            view = convertView;
        }

        // The shown index is position + 1, so the first row reads 1 and the tenth reads 10.
        CustomerUser user = (CustomerUser) items.get(position);
        // 序号
       holder.getIndexText().setText(String.valueOf(position + 1));
        // 客户名称
       holder.getNameText().setText(user.getName());
        // 证号
       if (!StringUtils.isBlank(user.getCertificateNum())) {
        // The number and its label are shown or hidden together. Each branch sets visibility
        // explicitly because a recycled row still has the state of the customer it showed before.
        holder.getCertificateNumText().setText(user.getCertificateNum());
        holder.getCertificateNumText().setVisibility(View.VISIBLE);
        holder.getCertificateLabel().setVisibility(View.VISIBLE);
      } else {
          holder.getCertificateNumText().setVisibility(View.GONE);
          holder.getCertificateLabel().setVisibility(View.GONE);
        }
        holder.getCertificateNumText().setText(user.getCertificateNum());
        // 电话
        holder.getPhoneText().setText(user.getMphone());
        // 联系按钮
        holder.getContactButton().setTag(position);
        // The tag and listener are set on every bind, so a recycled button reports its current row
        // and not the one it was built for.
        holder.getContactButton().setOnClickListener(this);

        // 图片显示
      if (!StringUtils.isBlank(user.getCertificateImage())) {
            // The URL is formed by appending the stored image path as the filePath query value of
            // a fixed server address.
            String imagePath = "https://www.shop.example/static/uploadFile?filePath=" + user.getCertificateImage();
            // Picasso fetches the image in the background and puts it into the row's ImageView
            // once it arrives.
            Picasso.with(context).load(imagePath).into(holder.getCertificateImage());
            holder.getCertificateImage().setVisibility(View.VISIBLE);
        } else {
          // Without an image path the ImageView is hidden, so the row keeps no empty space for it.
          holder.getCertificateImage().setVisibility(View.GONE);
       }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Every contact button reports here. The receiver reads the Integer position from the
        // tapped view's tag to know which customer was chosen.
        listener.onItemClick(v);
    }

   /**
    * Keeps a row's child views so that rebinding a recycled row needs no view lookups. Each setter
    * stores the view and returns it.
    */
   public class CertificateViewHolder {
        public TextView indexText;
        public TextView nameText;
        public TextView certificateLabel;
        public TextView certificateNumText;
        public TextView phoneText;
        public ImageView certificateImage;
        public ImageButton contactButton;

        public TextView getIndexText() {
            return indexText;
        }

        public TextView setIndexText(TextView indexText) {
            this.indexText = indexText;
            return indexText;
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView setNameText(TextView nameText) {
            this.nameText = nameText;
            return nameText;
        }

        public TextView getCertificateLabel() {
            return certificateLabel;
        }

        public TextView setCertificateLabel(TextView certificateLabel) {
            this.certificateLabel = certificateLabel;
            return certificateLabel;
        }

        public TextView getCertificateNumText() {
            return certificateNumText;
        }

        public TextView setCertificateNumText(TextView certificateNumText) {
            this.certificateNumText = certificateNumText;
            return certificateNumText;
        }

        public TextView getPhoneText() {
            return phoneText;
        }

        public TextView setPhoneText(TextView phoneText) {
            this.phoneText = phoneText;
            return phoneText;
        }

        public ImageView getCertificateImage() {
            return certificateImage;
        }

        public ImageView setCertificateImage(ImageView certificateImage) {
            this.certificateImage = certificateImage;
            return certificateImage;
        }

        public ImageButton getContactButton() {
            return contactButton;
        }

        public ImageButton setContactButton(ImageButton contactButton) {
            this.contactButton = contactButton;
            return contactButton;
        }

    }

    /**
     * Receives contact button taps. The View passed is the tapped button, and its tag holds the
     * row position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

}
