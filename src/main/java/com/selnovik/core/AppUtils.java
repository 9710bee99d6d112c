/*
 * Holds shared login state and small UI helpers. The static fields keep the current token,
 * credentials and users; for example, HttpHelper reads authToken for each request. The phone
 * helpers chain together: showPhoneMenu parses a list of numbers and dials the only one, or shows
 * a popup through showPopupMenu. Both paths end in dialPhone, which asks for confirmation before
 * opening the dialer. Other helpers build confirmation dialogs, load avatars with Picasso, read
 * the app version and open the map location screen.
 */
package com.selnovik.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;
import com.selnovik.R;
import com.selnovik.activity.AMapGetLocationActivity;

import app.extinguisher.Customer;
import app.extinguisher.CustomerUser;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class AppUtils {
    /**
     * An empty value means no token, and HttpHelper sends the token only when it is not empty.
     * MyApplication replaces it with a random UUID at startup.
     */
    public static String authToken = "";
    public static String account = "";
    public static String password = "";
    public static Customer loginUser;
    public static CustomerUser company;
    public static Boolean loginFlag = false;
    public static boolean isContractCountStale = false;
    public static AccountType accountType = AccountType.customer;

    public static Boolean isMapEnabled = true;

    public static void dialPhone(Context context, String phone) {

        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call.
        new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.app_alert_title)). // 标题
                setIcon(R.mipmap.ic_launcher).                                                                 //图标
                setMessage("确认要拨打电话：" + phone + " ？").                                                     //文本
                setPositiveButton(context.getResources().getString(R.string.confirm),                           //确定按钮
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + phone));
                                context.startActivity(intent);
                            }
                        }).setNegativeButton(context.getResources().getString(R.string.cancel),          //取消按钮
                new DialogInterface.OnClickListener() {
                    // Empty listener: pressing cancel just closes the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    // 确认操作回调
    public interface ConfirmAction {
        void onConfirm();
    }

    /**
     * The action runs only on the positive button. Passing null as the negative listener lets
     * cancel simply close the dialog.
     */
    public static void showConfirmDialog(String content, ConfirmAction action, Context context) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogTheme)).setTitle(context.getResources().getString(R.string.app_alert_title)). // 标题
                setIcon(R.mipmap.ic_launcher).                                         //图标
                setMessage(content).                                                          //文本
                setPositiveButton(context.getResources().getString(R.string.confirm),              //确定按钮
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                action.onConfirm();
                            }
                        }).setNegativeButton(context.getResources().getString(R.string.cancel),           //取消按钮
                null).create().show();
    }

    public static String getSiteTypeName(Integer siteType) {
        // The switch unboxes siteType, so a null value throws NullPointerException. Codes other
        // than 1 to 3 give an empty string. Codes 1 to 3 match the site-type constants in
        // ResultCode.
        switch (siteType) {
            case 1:
                return "营业场所";
            case 2:
                return "个人用户";
            case 3:
                return "危险场所";
            default:
                return "";
        }
    }

    /**
     * Returns the installed version name, or an empty string if the package lookup throws.
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void showPhoneMenu(final Context context, View view, String mobiles) {
        // Each entry is split on commas and is expected to end with the number in parentheses. The
        // text after the first '(' is kept, minus the last character. For "Office(12345)" this
        // gives "12345". An entry with no '(' gets index -1, so the substring starts at 0 and only
        // the last character is dropped.
        final String[] mobileArr = mobiles.split(",");
        final List<String> numbers = new ArrayList<>();
        for (String item : mobileArr) {
            numbers.add(item.substring(item.indexOf('\u0028') + 1, item.length() -1));
        }
        // A single number goes straight to the confirmation dialog; several numbers show a menu
        // first.
        if (numbers.size() == 1) {
            dialPhone(context, numbers.get(0));
        } else {
            showPopupMenu(context, view, numbers);
        }
    }

    public static void loadUserHead(Context context, Customer user, ImageView imageView) {
        if (!StringUtils.isBlank(user.getHeadUrl())) {
            // A blank head URL shows the default logo. Otherwise the stored path is appended to
            // the image service address as a query parameter.
            Picasso.with(context).load("https://images.example/static/uploadFile?filePath=" + user.getHeadUrl()).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.logo);
        }
    }

    public static void loadCompanyHead(Context context, CustomerUser company, ImageView imageView) {
        if (!StringUtils.isBlank(company.getHeadUrl())) {
            Picasso.with(context).load("https://images.example/static/uploadFile?filePath=" + company.getHeadUrl()).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.logo);
        }
    }

    public static void setDigitsInput(EditText editText) {
        // The numeric raw input type brings up a number keyboard. The key listener limits accepted
        // characters to the digits and the letter X.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);//printable char
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
    }

    public static void showPopupMenu(final Context context, View view, final List<String> items) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        Menu menu = popupMenu.getMenu();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            // Item ids start at 1 (i + 1) and follow the list order. The click handler subtracts 1
            // to map an id back to its list index.
            menu.add(Menu.NONE, i + 1, i, items.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                AppUtils.dialPhone(context, items.get(itemId - 1));
                return true;
            }
        });
        popupMenu.show();
    }

    public static void openMapLocation(Context context, Double latitude, Double longitude, String address) {
        Intent intent = new Intent(context, AMapGetLocationActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }
}
