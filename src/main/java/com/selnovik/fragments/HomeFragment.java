/*
 * Home screen with a rotating banner of eight bundled images, a two-colour title and a grid of
 * products loaded from the server. Tapping a grid item turns that product into JSON and posts it
 * to the parent fragment manager under the key addToCart, then shows a confirmation toast.
 * Whichever fragment listens for that key receives the product.
 */
package com.selnovik.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnovik.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.StringUtils;
import com.selnovik.plugins.MyGridView;

import app.adapter.ExtinguisherTypeAdapter;
import app.adapter.RoundImageLoader;

import app.extinguisher.Product;

import toast.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */
public class HomeFragment extends BaseFragment {
    /**
     * Holds drawable resource ids rather than images; the ids are handed to the banner as its
     * image list.
     */
    public List bannerImages = new ArrayList<>();
    public MyGridView gridView;
    public ExtinguisherTypeAdapter productAdapter;
    public List products;

    private void addToCart(Product product) {
        Bundle result = new Bundle();
        // The product travels as a Gson JSON string in the result Bundle, so the receiver must
        // turn it back into a Product.
        result.putString("product", new Gson().toJson(product));

        // 将要添加到购物车的商品传递给父Fragment
        getParentFragmentManager().setFragmentResult("addToCart", result);

        // 显示提示信息
        CustomToast.makeText(getContext(), product.getTypename() + " 已添加到购物车！", R.drawable.ic_cart_added, R.color.c_18, 3, true, false).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // 轮播图
        Banner bannerView = view.findViewById(R.id.banner);
        bannerView.setImageLoader(new RoundImageLoader());
        // Eight banner images, shown in the order they are added. The list outlives the view, so
        // it is emptied first.
        bannerImages.clear();
        bannerImages.add(R.mipmap.banner1);
        bannerImages.add(R.mipmap.banner2);
        bannerImages.add(R.mipmap.banner3);
        bannerImages.add(R.mipmap.banner4);
        bannerImages.add(R.mipmap.banner5);
        bannerImages.add(R.mipmap.banner6);
        bannerImages.add(R.mipmap.banner7);
        bannerImages.add(R.mipmap.banner8);
        bannerView.setImages(bannerImages);
        // Each image stays for 3000 ms before the banner moves on.
        bannerView.setDelayTime(3000);
        bannerView.start();

        // 标题
        TextView titleText = view.findViewById(R.id.titleText);
        SpannableStringBuilder builder = new SpannableStringBuilder("共享·灭火器服务");

        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.bg_f5, getContext().getTheme()));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.c_14, getContext().getTheme()));
        // The title has eight characters; the first span colours indices 0–1 and the second 3–7,
        // so the separator dot at index 2 keeps the TextView's default colour.
        builder.setSpan(blueSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(redSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(builder);

        // 商品宫格
        gridView = view.findViewById(R.id.gridView);
        products = new ArrayList();
        productAdapter = new ExtinguisherTypeAdapter(products, getContext());
        productAdapter.setItemClickListener(new ExtinguisherTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // The clicked view's tag must hold the item's position as an Integer; it indexes
                // into products.
                int position = (Integer) v.getTag();
                addToCart((Product) products.get(position));
            }
        });
        gridView.setAdapter(productAdapter);
        loadProducts();

        return view;
    }

    public final void onProductsLoaded(String body) {
        // The body is read as a bare JSON array of products; a body that is not JSON leaves the
        // grid unchanged and shows no error.
        if (StringUtils.isJsonString(body)) {
            Gson gson = (new GsonBuilder()).setDateFormat("yyyy-MM-dd HH:mm").create();
            List goods = gson.fromJson(body, new TypeToken<List<Product>>() {
            }.getType());
            // Cleared and refilled in place because the adapter holds this same list.
            products.clear();
            products.addAll(goods);
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载产品
     */
    public final void loadProducts() {
        // No parameters are sent; the reply goes to onProductsLoaded.
        HttpHelper.sendRequest(this.getHttpClient(), "https://www.app.example/api/getOnlineProducts", null, this.getActivity(), this::onProductsLoaded);
    }
}
