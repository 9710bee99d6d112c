/*
 * Shows a destination from the launching intent on an AMap view, tracks the device location and
 * draws a driving route from the current position to that destination, with a menu that hands the
 * trip to an installed external navigation app. onCreate builds the views and checks location
 * permission. Once permission is present, whether at start, after the runtime prompt or after
 * returning from the settings screen, loadDestination sets up the map, reads the destination
 * extras and places a marker once the map has loaded. Because the activity is the map's location
 * source, the map calls activate to start fixes, and onPause stops them through deactivate. A
 * successful fix in a new city becomes startPoint and starts an asynchronous drive search, whose
 * result replaces the drawn route; endPoint and address also feed the external navigation intents.
 */
package com.selnovik.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.List;

import com.selnovik.R;
import com.selnovik.core.ResultCode;

import pub.devrel.easypermissions.EasyPermissions;

import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * 高德地图获取当前定位
 */
public class AMapGetLocationActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, LocationSource, AMapLocationListener, RouteSearch.OnRouteSearchListener {

    /**
     * Created in onCreate and forwarded every lifecycle call below; the AMap SDK needs these
     * forwards to run the map.
     */
    public MapView mapView;
    public AMap aMap;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null,
     * so no fix reaches the map after a pause.
     */
    public OnLocationChangedListener locationListener;
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;
    /**
     * Despite its name, this marker is placed at the destination (endPoint), not at the device
     * position.
     */
    public Marker locationMarker;
    /**
     * Taken from the latest fix whose city differs from currentCity; searchRoute refuses to run
     * while it is null.
     */
    public LatLonPoint startPoint;//起点
    /**
     * Set only in loadDestination when the intent carries extras; the route search and all three
     * navigation intents read it.
     */
    public LatLonPoint endPoint;//终点
    public RouteSearch routeSearch;
    public DriveRouteResult driveResult;
    public DrivingRouteOverlay drivingRouteOverlay;

    /**
     * Only routeTypeDrive is ever passed to searchRoute; the other three constants are not checked
     * anywhere in this class.
     */
    public final int routeTypeBus = 1;
    public final int routeTypeDrive = 2;
    public final int routeTypeWalk = 3;
    public final int routeTypeRide = 4;
    /**
     * Counts failed fixes; on the fourth failure it is reset to 0 and a toast is shown, so the
     * toast appears at most once per four failures.
     */
    public Integer errorCount = 0;
    public String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Starts empty, so the first fix that reports a different city sets startPoint and triggers a
     * route search.
     */
    public String currentCity = "";
    //Activity传递过来的信息
    public String address = "";
    public ImageButton backButton;
    public Button navButton;
    public TextView addressText;

    public String permissionRationale = "需要开启位置权限，以便进行定位";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_getlocation);

        mapView = (MapView) findViewById(R.id.amap_gl_map);
        // The saved state must be passed on here, before getMap is called in loadDestination.
        mapView.onCreate(savedInstanceState);

        addressText = (TextView) findViewById(R.id.address_tv);

        navButton = (Button) findViewById(R.id.nav_btn);
        navButton.bringToFront();// 将视图置顶
        navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });

        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.bringToFront();// 将视图置顶
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //去申请位置权限
        boolean perm = EasyPermissions.hasPermissions(this, permissions);
        // Without permission, the result comes back through onRequestPermissionsResult and then
        // onPermissionsGranted or onPermissionsDenied, which call loadDestination or close the
        // activity.
        if (!perm) {
            //没有位置权限
            EasyPermissions.requestPermissions(this, permissionRationale,
                    ResultCode.CODE_FAILED, permissions);
        } else {
            //有位置权限
            loadDestination();
        }
    }

    /**
     * 地图加载
     */
    public final void loadDestination() {
        // The map and its settings are set up only once, so repeated calls from the permission
        // callbacks do not register the location source twice; the route search client, however,
        // is rebuilt on each call.
        if (aMap == null) {
            aMap = mapView.getMap();
            initMapSettings();
        }
        //获取路线规划实例
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        Bundle bundle = getIntent().getExtras();
        // With no extras, endPoint stays null: no marker is drawn, searchRoute shows a dialog, and
        // the navigation intents cannot be built.
        if (bundle != null) {
            bundle.getString("customerName");
            address = bundle.getString("address");
            // Bundle.getDouble returns 0.0 for a missing key, so a missing coordinate puts the
            // destination at 0.
            Double lat = bundle.getDouble("latitude");
            Double lng = bundle.getDouble("longitude");
            addressText.setText(address);
            addressText.bringToFront();
            //先定义终点
            endPoint = new LatLonPoint(lat, lng);
            //地图加载完成监听
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    Log.i("tag", "地图加载完成，绘制中心点");
                    showLocationMarker();
                }
            });
        }

    }

    /**
     * 地图设置
     */
    public final void initMapSettings() {

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        // Zoom position and the location type below are passed as raw SDK constants.
        uiSettings.setZoomPosition(1);

        // Registering this activity as the location source makes the map call activate and
        // deactivate; setMyLocationEnabled then turns the layer on.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.interval(3000);//定位3秒1次
        aMap.setMyLocationStyle(myLocationStyle);

    }

    public final void showLocationMarker() {
        // The camera is centred on the destination at zoom 18 with a 30 degree tilt, not on the
        // device location.
        LatLng endLatLng = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
        CameraPosition position = new CameraPosition
                .Builder()
                .target(endLatLng)
                .zoom(18.0f)//地图缩放比，在2-20,数字越大，地图越精确
                .bearing(0)//地图层方向，在0到360之间，指定正北的地图方向左右偏移的角度
                .tilt(30)//摄像机俯仰角度，0到90度。0表示相机视角相当于地图的正上方，90度时视角和地图表面平行
                .build();
        //绘制镜像头
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        //绘制定位点
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.navi_map_gps_locked);
        locationMarker = aMap.addMarker(new MarkerOptions().
                anchor(0.5f, 0.5f)//指定标记的锚点。如果不设置，默认锚点为 (0.5, 1.0)  图标底边中心点
                .icon(bitmapDescriptor));
        // The anchor of (0.5, 0.5) puts the icon's centre on the destination point.
        locationMarker.setPosition(endLatLng);//设置 maker 图标的位置
        locationMarker.setZIndex(1.0f);//设置 marker 覆盖物的 zIndex，用于显示层次，zIndex大的会覆盖zIndex小的 。zIndex 默认值为 0
    }


    /**
     * AMapLocationClientOption可以用来设置定位的场景，或者其他的一些参数，如超时时间，是否显示详细地址等
     * LocationSource可以返回当前的定位信息以及处理定位事件
     */
    /*------------------------------------------------------------------------------------*/
    //激活定位
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is replaced on every call, but the client is built only if none exists, so
        // a second activate does not start a second client.
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            // Continuous mode with a 3000 ms interval matches the 3 second interval set on
            // MyLocationStyle.
            locationOption.setOnceLocation(false);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setInterval(3000);//定位3秒1次
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    //停止定位
    @Override
    public void deactivate() {
        // The client is stopped, destroyed and nulled, so the next activate builds a fresh one
        // with the same options.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (locationListener != null && aMapLocation != null) {
            // An error code of 0 means success; only then is the fix passed to the map and
            // compared by city.
            if (aMapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(aMapLocation);
                LatLonPoint point = new LatLonPoint(aMapLocation.getLatitude(),
                        aMapLocation.getLongitude());
                // A route search runs only when the city changes, not on every 3 second fix, so
                // moving within one city keeps the first startPoint.
                if (!currentCity.equals(aMapLocation.getCity())) {
                    currentCity = aMapLocation.getCity();
                    startPoint = point;
                    //进行路径搜索
                    searchRoute(routeTypeDrive, 0);
                }
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo() + " " + aMapLocation.getLocationDetail();
                errorCount++;
                // Example: failures one to three only log; the fourth makes errorCount 4, which
                // resets it to 0 and shows the toast.
                if (errorCount > 3) {
                    errorCount = 0;
                    showToast("定位失败，请查看设备是否开启了定位功能！");
                }
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * @param routeType 路径规划类型 2，驾车
     * @param mode      驾车模式
     */
    public void searchRoute(int routeType, int mode) {

        // Both ends must be set before a query is built; each missing end shows its own dialog and
        // nothing is queried.
        if (startPoint == null) {
            showMessageDialog("起点未设置");
            return;
        }
        if (endPoint == null) {
            showMessageDialog("终点未设置");
            return;
        }
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        // Only driving (routeTypeDrive) is handled. Any other type returns without a query or a
        // message.
        if (routeType == routeTypeDrive) {
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
                    null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            // The result comes back asynchronously in onDriveRouteSearched.
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }
    /*------------------------------------------------------------------------------------*/


    //用户授权成功
    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // Reached after the runtime prompt is accepted, and loads the map just as onCreate does
        // when permission was already present.
        showToast("用户授权成功");
        loadDestination();
    }

    //用户授权失败
    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        showToast("用户授权失败");
        // 用户勾选了不再询问
        // 提示用户去应用设置界面手动开启权限
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("授权说明")
                    .setRationale(permissionRationale)
                    .build().show();
        } else {
            finish();
        }
    }

    //授权信息回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded, so the onPermissionsGranted/Denied callbacks can run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 申请权限的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the return from the settings dialog is handled here; permission is checked again
        // because the user may have left it off.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            boolean granted = EasyPermissions.hasPermissions(this, permissions);
            if (!granted) {
                finish();
            } else {
                //有位置权限
                loadDestination();
            }
        }
    }


    /*------------------------------------------------------------------------------------*/
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Only result code 1000 is treated as success; any other code is shown in a dialog as is.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveResult = result;
                    // Only the first path of the result is drawn.
                    final DrivePath drivePath = driveResult.getPaths().get(0);
                    // A new overlay is built for each result, using the start and target positions
                    // the search returned. The previous route is taken off the map first.
                    if (drivingRouteOverlay != null) {
                        drivingRouteOverlay.removeFromMap();// 移除驾车路线图层，路线重新规划时需调用此方法
                    }
                    drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, driveResult.getStartPos(),
                            driveResult.getTargetPos(), null);
                    // Node icons and route markers are turned off, so only the route line is
                    // drawn.
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setPathAnimation(true);//改变路径动画
                    drivingRouteOverlay.removeRouteMarkers();// 去掉DriveRouteOverly中的路线标志
                    drivingRouteOverlay.addToMap();// 在地图上显示驾车路线图层
                } else {
                    showMessageDialog("没有搜索到路径信息！");
                }

            } else {
                showMessageDialog("没有搜索到路径信息！");
            }
        } else {
            showMessageDialog("errorCode:" + rCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

    }

    public final void showPopupMenu(View v) {
        // The menu holds one item per external map app; each is hidden unless that app's package
        // is installed.
        PopupMenu popup_menu = new PopupMenu(this, v);
        MenuInflater inflater = popup_menu.getMenuInflater();
        inflater.inflate(R.menu.map_nav, popup_menu.getMenu());
        popup_menu.show();
        Menu menu = popup_menu.getMenu();
        // Visibility is set after show() on the same Menu object the popup displays.
        menu.findItem(R.id.item_amap).setVisible(isAppInstalled(this, "com.autonavi.minimap"));
        menu.findItem(R.id.item_bmap).setVisible(isAppInstalled(this, "com.baidu.BaiduMap"));
        menu.findItem(R.id.item_qqmap).setVisible(isAppInstalled(this, "com.tencent.map"));
        popup_menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_amap: {
                        openAmapRoute();
                        break;
                    }
                    case R.id.item_bmap: {
                        openBaiduRoute();
                        break;
                    }
                    case R.id.item_qqmap: {
                        openTencentRoute();
                        break;
                    }
                }
                // Returning false marks the click as not consumed; the chosen app has already been
                // launched.
                return false;
            }
        });
        popup_menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                Log.i("dismiss", "dismiss");
            }
        });
    }


    /**
     * 判断app是否安装
     */
    public boolean isAppInstalled(Context context, String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which turns into false; any other outcome counts as installed.
            context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 打开高德路线导航（起点直接设置为我的位置，所以不需要获取起点经纬度）
     */
    public final void openAmapRoute() {
        // The start coordinates are left empty and the start name is set to the user's own
        // location, so only the destination is sent; the address is URL-encoded because it becomes
        // a query value.
        StringBuffer stringBuffer = new StringBuffer()
                .append("androidamap://route")
                .append("?sourceApplication=").append("appName")
                .append("&slat=").append("")
                .append("&slon=").append("")
                .append("&sname=").append("我的位置")
                .append("&dlat=").append(endPoint.getLatitude())
                .append("&dlon=").append(endPoint.getLongitude())
                .append("&dname=").append(Uri.encode(address))
                .append("&dev=0")
                .append("&t=2");
        // startActivity is called without checking for a handler; the menu item is shown only when
        // the matching app is installed.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        startActivity(intent);
    }

    /**
     * 打开百度路线导航
     */
    public final void openBaiduRoute() {
        // The destination is sent as latlng plus a URL-encoded name, with coord_type set to gcj02
        // for the coordinate system.
        String URI = "baidumap://map/direction?mode=driving&coord_type=gcj02&" +
                "&orign=" + "{{我的位置}}" + "&destination=latlng:" + endPoint.getLatitude() + "," + endPoint.getLongitude() +
                "|name=" + Uri.encode(address);
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse(URI));
        startActivity(intent);
    }

    /**
     * 打开腾讯地图路线导航
     */
    public final void openTencentRoute() {
        // The start is given as the current location and the destination as encoded name plus
        // "lat,lng"; drive type and policy 0 are fixed.
        StringBuffer stringBuffer = new StringBuffer()
                .append("qqmap://map/routeplan?")
                .append("type=").append("drive")
                .append("&from=").append("")
                .append("&fromcoord=").append("CurrentLocation")
                .append("&to=").append(Uri.encode(address))
                .append("&tocoord=").append(endPoint.getLatitude()).append(",").append(endPoint.getLongitude())
                .append("&policy=0")
                .append("&referer=").append("YOUR_TENCENT_MAP_KEY");
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        startActivity(intent);
    }


    /**
     * 生命周期
     */
    @Override
    public void onResume() {
        super.onResume();
        // The map view must be resumed with the activity; location is not restarted here.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops location on every pause; the client is rebuilt when the map next calls activate.
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state in the same bundle that onCreate later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Because onPause's deactivate normally nulls the client first, this only runs if a client
        // is still alive at destroy time.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

}
