/*
 * Shows contract locations as markers on an AMap view and keeps them in step with the visible
 * area. Once location permission is confirmed, setupMapListeners configures the map. The first map
 * load and every finished camera move call loadContractMarkers, which sends the current west,
 * east, south and north bounds to the server and redraws all markers from the reply. Tapping a
 * marker toggles its info window, and tapping that window fetches the contract's lease form and
 * opens it in a detail screen. The activity is also the map's location source: activate starts a
 * continuous location client, onLocationChanged passes fixes on and centres the camera once, and
 * deactivate shuts the client down on every pause.
 */
package com.selnovik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.VisibleRegion;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selnovik.R;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import app.extinguisher.LeaseApplication;
import app.extinguisher.MapContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * Activity that displays contracts on a map.
 */
public class ContractMapViewActivity extends ToolbarActivity implements EasyPermissions.PermissionCallbacks, LocationSource, AMapLocationListener {

    public MapView mapView;
    /**
     * These are the permissions checked in onCreate and checked again when the user comes back
     * from the settings screen in onActivityResult.
     */
    public String[] permissions = new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};
    public String permissionRationale = "需要开启位置权限，以便进行定位";
    public AMap aMap;
    public LocationSource.OnLocationChangedListener locationChangedListener;
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;
    public LatLng currentLatLng;
    /**
     * Counts failed fixes. Successful fixes do not reset it; only reaching the warning threshold
     * in onLocationChanged does.
     */
    public int locateFailCount = 0;
    /**
     * Zoom used only for the first successful fix. Later fixes leave the camera where the user has
     * panned it.
     */
    public int zoomLevel = 13;
    /**
     * Set after the first centring and never cleared, so the camera jumps to the user's position
     * at most once per activity instance.
     */
    public boolean cameraMoved = false;

    /**
     * Visible bounds sent with every marker request. They hold 360.0 until the first camera move
     * finishes, so a request fired on map load before that sends "360.0" for all four parameters.
     */
    public Double westLng = 360.0;
    public Double eastLng = 360.0;
    public Double southLat= 360.0;
    public Double northLat = 360.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_mapview);
        setToolbarTitle("地图视图");

        mapView = (MapView) findViewById(R.id.id_map_view);
        mapView.onCreate(savedInstanceState);

        // When this check fails, the map is not set up here; setupMapListeners is left to the
        // later callers, onPermissionsGranted and onActivityResult.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, permissionRationale, ResultCode.CODE_FAILED, permissions);
        } else {
            setupMapListeners();
        }
    }

    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        // 定位间隔为3秒
        myLocationStyle.interval(3000);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));
        // Along with the zero-alpha fill colour above, a zero stroke width leaves the accuracy
        // circle invisible, so only the location marker is drawn.
        myLocationStyle.strokeWidth(0);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 设置各种Map监听器
     */
    private void setupMapListeners() {

        // The map is fetched and configured only once. Later calls from onPermissionsGranted or onActivityResult
        // skip this block but still attach the listeners below.
        if (aMap == null) {
            aMap = mapView.getMap();
            // 显示放大缩小控制条
            UiSettings settings = aMap.getUiSettings();
            settings.setZoomControlsEnabled(true);
            settings.setZoomPosition(1);

            // 定位
            aMap.setLocationSource(this);// 设置定位监听
            // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            // This activity was registered as the LocationSource just above, so the location layer
            // shows the fixes that onLocationChanged passes to locationChangedListener.
            aMap.setMyLocationEnabled(true);

            setupLocationStyle();
        }

        // 地图加载完成后加载合同标记
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                Log.i("tag", "地图加载完成，绘制中心点");
                // First marker load. The bounds are still the 360.0 initial values unless a camera
                // move has already finished.
                loadContractMarkers();
            }
        });

        // 点击标记窗口查看详情
        aMap.setOnInfoWindowClickListener(this::onInfoWindowClick);
        // 设置点击marker事件监听器
        aMap.setOnMarkerClickListener((Marker marker) -> toggleInfoWindow(marker));

        // 地图范围改变事件
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Reads the visible rectangle once the camera settles. The southwest corner gives
                // the west and south edges, and the northeast corner gives the east and north
                // edges.
                VisibleRegion vr = aMap.getProjection().getVisibleRegion();
                LatLngBounds latLngBounds = vr.latLngBounds;
                westLng = latLngBounds.southwest.longitude;
                southLat = latLngBounds.southwest.latitude;
                eastLng = latLngBounds.northeast.longitude;
                northLat = latLngBounds.northeast.latitude;

                // Runs after every pan or zoom, so each movement sends a new request and redraws
                // all markers.
                loadContractMarkers();
            }
        });
    }

    /**
     * 点击标记时切换信息窗口的显示状态
     */
    public static boolean toggleInfoWindow(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        return true;
    }

    /**
     * 点击标记窗口，弹出详情框
     */
    public final void onInfoWindowClick(Marker marker) {
        // The marker object was set to the contract id in handleContractListResponse, and this
        // cast depends on every marker having been created there.
        Integer contractId = (Integer) marker.getObject();
        loadLeaseForm(contractId);
    }

    public void loadLeaseForm(Integer contractId) {
        showProgressDialog();

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("id", "" + contractId);
        // The endpoint depends on the session: a logged-in user takes precedence over a company.
        // With neither set, url stays empty and only the base address is requested.
        String url = "";
        if (AppUtils.loginUser != null) {
            url = "/mall/contract/getLeaseExtinguisherBaseForm";
        } else if (AppUtils.company != null) {
            url = "/miniCustomerUser/contract/getLeaseExtinguisherBaseForm";
        }
        // The reply goes to handleLeaseFormResponse, which also dismisses the loading indicator
        // shown above.
        HttpHelper.sendRequest(getHttpClient(), "https://server.example" + url, requestParams, this, (String response) -> {
            handleLeaseFormResponse(response);
        });
    }

    public final void handleLeaseFormResponse(String response) {
        // Dismissed before the JSON check so the indicator closes even when the reply is not JSON;
        // in that case no screen is opened.
        dismissProgressDialog();
        if (StringUtils.isJsonString(response)) {
            // Dates in the reply are parsed with the pattern yyyy-MM-dd HH:mm, and the whole form
            // object is handed to the detail screen as an intent extra.
            LeaseApplication item = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create().fromJson(response, new TypeToken<LeaseApplication>() {
            }.getType());
            Intent intent = new Intent(this, LeaseExtinguisherBaseFormInProcessPanel.class);
            intent.putExtra("leaseExtinguisherBaseForm", item);
            startActivity(intent);
        }
    }

    public void loadContractMarkers() {
        Map<String, String> requestParams = new HashMap<>();
        // Bounds are sent as Double.toString text, so 116.3 becomes "116.3" and the initial 360.0
        // becomes "360.0".
        requestParams.put("param_lng_start", westLng.toString());
        requestParams.put("param_lng_end", eastLng.toString());
        requestParams.put("param_lat_start", southLat.toString());
        requestParams.put("param_lat_end", northLat.toString());
        String url = "";
        if (AppUtils.loginUser != null) {
            url = "/mall/customer/getContractListByMap";
        } else if (AppUtils.company != null) {
            url = "/miniCustomerUser/customerUser/getContractListByMap";
        }

        HttpHelper.sendRequest(getHttpClient(), "https://server.example" + url, requestParams, this, (String response) -> {
            handleContractListResponse(response);
        });
    }

    public final void handleContractListResponse(String response) {
        if (StringUtils.isJsonString(response)) {
            JSONObject jsonContainer = JSON.parseObject(response);
            jsonContainer.getLong("totalRecord");
            // Only the "data" array is turned into contracts. Each marker uses a contract's
            // latitude, longitude, address, total quantity, user names and id.
            List<MapContract> contractList = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create().fromJson(jsonContainer.getJSONArray("data").toString(),
                    new TypeToken<List<MapContract>>() {
                    }.getType());

            BitmapDescriptor bmp = BitmapDescriptorFactory
                    .fromResource(R.drawable.marker_contract);
            // Clearing first means each reply replaces the previous markers instead of adding to
            // them across camera moves. The my-location layer is kept.
            aMap.clear(true);
            Marker marker = null;
            for (MapContract contract : contractList) {
                // Contracts without a latitude get no marker.
                if (contract.getLatitude() == null) {
                    continue;
                }

                // Anchor 0.5/0.5 centres the icon on the contract position. All markers share the
                // one bitmap descriptor built before the loop.
                MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).icon(bmp);

                marker = aMap.addMarker(markerOptions);
                LatLng latLng = new LatLng(contract.getLatitude(), contract.getLongitude());
                marker.setPosition(latLng);
                // The title is the address followed by the total quantity, so an address with 12
                // units shows as "<address> × 12". The snippet carries the customer user names.
                marker.setTitle(contract.getAddress() + " × " + contract.getTotalQuantity());
                marker.setSnippet(contract.getCustomerUserNames());
                marker.setZIndex(1);
                // The contract id stored here is what onInfoWindowClick reads back to load the
                // lease form.
                marker.setObject(contract.getId());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Location stops on every pause. deactivate also sets the client to null.
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // After any pause this is already null, because deactivate destroyed the client and
        // cleared the field.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the app-settings screen is handled. If the permissions are still
        // missing the activity closes; otherwise the map is set up.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (!EasyPermissions.hasPermissions(this, permissions)) {
                finish();
            } else {
                setupMapListeners();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 成功获得权限后初始化地图，获取当前位置
        showToast("用户授权成功");
        // Runs the same map setup that onCreate runs when the permissions are already held.
        setupMapListeners();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("用户授权失败");
        // Depending on somePermissionPermanentlyDenied, this either shows a dialog leading to the
        // system settings, whose return is handled in onActivityResult, or closes the activity.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // 弹框提示用户跳转到系统设置权限页面
            new AppSettingsDialog.Builder(this).setTitle("授权说明").setRationale(permissionRationale).build().show();
        } else {
            // 用户拒绝权限不能定位了，则直接退出
            finish();
        }
    }

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationChangedListener != null && amapLocation != null) {
            // Error code 0 is the success case. Only then is the fix passed to the map's location
            // layer and stored in currentLatLng.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(amapLocation);
                currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                if (!cameraMoved) {
                    // Centres on the first good fix at zoom level 13. When this camera move
                    // finishes, it also triggers a marker reload for the new area.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, zoomLevel));
                    cameraMoved = true;
                }
            } else {
                // 连续多次定位失败时提醒用户
                locateFailCount++;
                // Warns on the fourth failure and then resets. The count goes 1, 2, 3, 4, then
                // shows the toast and returns to 0, and successes in between do not reset it.
                if (locateFailCount > 3) {
                    locateFailCount = 0;
                    showToast("定位失败，请查看设备是否开启了定位功能！");
                }
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo() + " " + amapLocation.getLocationDetail();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The listener is stored on every call, but a client is built only when none exists, so
        // activating again does not start a second client.
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setOnceLocation(false);
            // Requests continuous high-accuracy fixes every 3000 ms, matching the 3-second
            // interval of the location style.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            // 设置定位时间间隔为3秒
            locationOption.setInterval(3000);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 开始定位
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener first makes onLocationChanged ignore any fix that still arrives.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Reset to null so the next activate builds and starts a new client.
        locationClient = null;
    }

}
