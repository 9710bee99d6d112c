/*
 * Shows the attachments of one lease application in a paged list with pull-to-refresh and
 * load-more, and lets the user preview an image full screen or save it to the gallery. The form
 * field must be set before the view is created, because the first page is requested from
 * onCreateView. Responses go to parseAttachments, which fills the shared list, updates the
 * adapter's total and reports that total to the host as a Uri. The host activity must implement
 * OnFragmentInteractionListener or onAttach throws. pageNo is shared by the refresh and load-more
 * handlers and rolled back when a later page fails.
 */
package com.selnovik.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.selnovik.R;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import app.adapter.UploadAdapter;
import app.extinguisher.LeaseApplication;
import app.extinguisher.LeaseRelease;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractAttachmentFragment extends BaseFragment implements UploadAdapter.OnItemClickListener {

    // 基本变量
    public LeaseApplication form;
    /**
     * A raw list that holds LeaseRelease elements; onItemClick casts them back.
     */
    public List attachments;
    /**
     * Built in onCreateView over the attachments list, with this fragment as its item click
     * handler.
     */
    public UploadAdapter attachmentAdapter;
    public ListView listView;
    /**
     * Created once per view; each preview puts a new image view into it.
     */
    public Dialog previewDialog;
    /**
     * 1-based page counter; loadAttachments turns it into a start offset.
     */
    public Integer pageNo = 1;
    // Picasso holds its targets weakly, so the one saving an image is kept here.
    public Target saveTarget;
    /**
     * Both finish calls are made after each response so the pull indicator stops whichever action
     * started the request.
     */
    public SmartRefreshLayout refreshLayout;

    /**
     * Expects JSON with "totalRecord" and a "data" array. Page 1 replaces the list and later pages
     * append. Any other response shows the error alert, ends the pull and takes back the page it
     * asked for. Nothing is shown once the fragment has left its screen.
     */
    private void parseAttachments(String json) {
        // After onDetach has cleared the listener the fragment is no longer added, so this return
        // keeps the later code from using it.
        if (!isAdded()) {
            return;
        }
        // The body is parsed once for the check and again for use; a missing "data" array counts
        // as an error.
        if (StringUtils.isJsonString(json) && JSON.parseObject(json).getJSONArray("data") != null) {
            JSONObject root = JSON.parseObject(json);
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();
            Long total = root.getLong("totalRecord");
            Object data = root.getJSONArray("data");

            List<LeaseRelease> values = gson.fromJson(data.toString(), new TypeToken<List<LeaseRelease>>() {
            }.getType());
            // A refresh resets pageNo to 1, so its page replaces the list; other pages are
            // appended after the current rows.
            if (pageNo == 1) {
                attachments.clear();
            }
            attachments.addAll(values);

            attachmentAdapter.setTotal(total);
            attachmentAdapter.notifyDataSetChanged();
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            listener.onLogCountChanged(Uri.parse("setAttachmentCount://" + total));
        } else {
            // Undoes the increment from onLoadMore, so the next load-more asks for the same page
            // again.
            if (pageNo > 1) {
                pageNo--;
            }
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            showErrorAlert();
        }
    }

    @Override
    public void onItemClick(View v) {
        // The adapter's row views carry their position in the tag; the id selects preview or save.
        int position = (Integer) v.getTag();
        // The list is raw, so each element is cast back to LeaseRelease here.
        LeaseRelease attachment = (LeaseRelease) attachments.get(position);
        switch (v.getId()) {
            case R.id.upload_image:
                showPreview(attachment);
                break;
            case R.id.upload_delete_button:
                saveAttachment(attachment);
                break;
        }
    }

    /**
     * Asks for confirmation first; the image is then downloaded and handed to saveBitmapToGallery
     * only if it loads.
     */
    public final void saveAttachment(LeaseRelease attachment) {
        AppUtils.showConfirmDialog("确认保存？", new AppUtils.ConfirmAction() {
            @Override
            public void onConfirm() {
                // In the callback, onPrepareLoad and onBitmapFailed do nothing; only onBitmapLoaded,
                // which receives the loaded Bitmap, saves it.
                Picasso.with(getContext())
                        .load("https://www.app-server.example/static/uploadFile?filePath=" + attachment.getUrl())
                        .into(saveTarget = new Target() {
                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                }

                                @Override
                                public void onBitmapLoaded(Bitmap loadedBitmap, Picasso.LoadedFrom from) {
                                    saveBitmapToGallery(loadedBitmap);
                                }
                        });
            }
        }, this.getContext());
    }

    /**
     * Wraps the image in a new view that closes the dialog when tapped, then loads it
     * asynchronously into that view.
     */
    public final void showPreview(LeaseRelease attachment) {
        ImageView imageView = new ImageView(getContext());

        // 设置LayoutParams
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewDialog.dismiss();
            }
        });

        // 载入图片
        Picasso.with(getContext())
                .load("https://www.app-server.example/static/uploadFile?filePath=" + attachment.getUrl())
                .into(imageView);
        // Replacing the content view drops the previous preview image.
        previewDialog.setContentView(imageView);
        previewDialog.show();
    }

    /**
     * Set in onAttach and cleared in onDetach.
     */
    public OnFragmentInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the interface makes attachment fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnFragmentInteractionListener {
        void onLogCountChanged(Uri uri);
    }

    /**
     * Sends the form id, a start offset, a page size, and a descending sort by id. The page size
     * is ResultCode.CODE_TIMEOUT, and the offset is (pageNo - 1) times that size.
     */
    public void loadAttachments() {
        Map vars = new HashMap<String, String>();
        String formId = String.valueOf(form.getId());

        vars.put("param_baseform_id", "" + formId);
        vars.put("start", "" + ((pageNo - 1) * ResultCode.CODE_TIMEOUT));
        vars.put("limit", "" + ResultCode.CODE_TIMEOUT);
        vars.put("sort", "[{property:\"id\",direction:\"DESC\"}]");

        String url = "";
        // A user login takes the first path, a company login the second; with neither, the path
        // stays empty and the base address alone is requested.
        if (AppUtils.loginUser != null) {
            url = "/mall/contract/getAttachmentList";
        } else if (AppUtils.company != null) {
            url = "/miniCustomerUser/contract/getAttachmentList";
        }
        HttpHelper.sendRequest(this.getHttpClient(), "https://www.app-server.example" + url,
                vars, getActivity(), response -> {
                    parseAttachments(response);
                });
    }

    /**
     * Inserts a JPEG at quality 80, named by the current time in milliseconds, under Pictures. The
     * RELATIVE_PATH column needs Android 10 or later. A failed insert or write shows the failure.
     */
    public void saveBitmapToGallery(Bitmap bitmap) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // A null Uri or one with empty text means the insert failed.
            Uri uri = this.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                // The try-with-resources block closes the stream after compressing, whether or not
                // compression succeeds.
                try (OutputStream outputStream = this.getContext().getContentResolver().openOutputStream(uri)) {
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)) {
                        Toast.makeText(this.getContext(), "已保存到相册！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.getContext(), "保存失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this.getContext(), "保存失败！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.getContext(), "保存失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contract_attachment,
                container, false);
        listView = view.findViewById(R.id.listView);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        // 初始化
        attachments = new ArrayList();
        // The adapter and the list share the same list object, so parseAttachments changes what
        // the adapter shows.
        attachmentAdapter = new UploadAdapter(attachments, getContext(), this);
        listView.setAdapter(attachmentAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // 初始化下拉刷新
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        // Footer for load-more; the refresh and load-more handlers below both reuse
        // loadAttachments.
        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Resets to the first page so the response replaces the list.
                pageNo = 1;
                loadAttachments();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Fetches another page only while fewer rows are shown than the server total;
                // otherwise it shows a completion message and ends the load.
                if (attachmentAdapter.getCount() < attachmentAdapter.getTotal()) {
                    pageNo++;
                    loadAttachments();
                } else {
                    showToastRes(R.string.load_complete);
                    refreshLayout.finishLoadMore();
                }
            }
        });

        // 初始化弹出窗口
        previewDialog = new Dialog(getContext(), R.style.Theme_AppCompat_Light_Dialog_TitleBar);
        // Takes the activity window's attributes object, sets match-parent width and height, and
        // applies it to the dialog window so previews cover the screen.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        previewDialog.getWindow().setAttributes(params);
        // Sets the fullscreen flag on the dialog window.
        previewDialog.getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 载入数据
        loadAttachments();

        // The first page request has already been sent from here.
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment leaves it.
        listener = null;
    }
}
