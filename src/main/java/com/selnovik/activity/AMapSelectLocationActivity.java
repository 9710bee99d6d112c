/*
 * Lets the user pick a point on an AMap map and returns it to the caller as coordinates,
 * optionally with an address. Once location permission is granted, the map is set up with a marker
 * pinned to the screen centre. Each time the camera stops moving, the centre is reverse geocoded,
 * and a POI search within 1000 metres fills the nearby list. Typing a keyword switches to a
 * separate result list, and tapping a result moves the camera there. The searching and
 * nearbyItemSelected flags tell the camera callback whether to refresh the nearby list, and the
 * confirm button packs the chosen POI or the bare centre point into the result intent.
 */
package com.selnovik.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import app.adapter.PoiItemAdapter;

import com.selnovik.R;
import com.selnovik.core.ResultCode;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * Acts as its own permission, location-source, location, geocode and POI search callback, so every
 * asynchronous result lands in the methods below and shares the fields of this instance.
 */
public class AMapSelectLocationActivity extends ToolbarActivity implements
		EasyPermissions.PermissionCallbacks, LocationSource,
		AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener,
		PoiSearch.OnPoiSearchListener {

	private String[] permissions = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION };
	/**
	 * Backing lists for the two adapters; they are cleared and refilled in place so each adapter
	 * keeps pointing at the same list.
	 */
	private List<PoiItem> searchPois;
	private List<PoiItem> nearbyPois;
	private TextView searchInput;
	private TextView confirmButton;
	private PoiItemAdapter nearbyAdapter;
	private PoiItemAdapter searchAdapter;

	private MapView mapView;
	private AMap map;
	private ListView nearbyList;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	private OnLocationChangedListener locationListener;
	private ListView searchResultList;

	// 地图中心点标记
	private Marker centerMarker;

	private GeocodeSearch geocodeSearch;

	// 搜索的页数
	private int pageNum = 0;
	private PoiSearch.Query poiQuery;
	private PoiSearch poiSearch;

	// 中心点坐标
	private LatLonPoint centerPoint;

	// 搜索的关键词
	private String searchKeyword = "";
	/**
	 * True while a keyword search is active; it makes searchPois drop the distance bound, sends
	 * POI results to the search list and stops the camera callback from reverse geocoding.
	 */
	private boolean searching;

	/**
	 * Set by a tap on a nearby item so the camera move caused by that tap does not rebuild the
	 * nearby list and lose the selection; cleared again in onCameraChangeFinish.
	 */
	private boolean nearbyItemSelected;

	/**
	 * Category names joined by '|', passed as the type filter of every POI query.
	 */
	private String poiTypes = "政府机构及社会团体|公司企业|餐饮服务|购物服务|娱乐场所|科教文化服务|商务住宅|生活服务|汽车服务|风景名胜|地名地址信息|公共设施";
	private String permissionRationale = "需要开启位置权限，以便进行定位";

	/**
	 * When true, confirm returns only the centre coordinates without asking.
	 */
	private Boolean ignoreSelectAddress = false;

	// 当前城市名称
	private String city = "";

	/**
	 * Zoom applied at start-up and whenever a location fix moves the camera to a new city.
	 */
	private Integer zoomLevel = 18;

	private PoiItem selectedPoi;

	/**
	 * Lets only the first successful location fix seed centerPoint; after that the camera callback
	 * keeps it current.
	 */
	private boolean located = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_map_select);
		setToolbarTitle("选择地址");

		// 显示及创建地图
		mapView = (MapView) findViewById(R.id.mapView);
		// MapView must receive the activity's lifecycle calls, starting here and continuing in
		// onResume, onPause, onSaveInstanceState and onDestroy below.
		mapView.onCreate(savedInstanceState);

		map = mapView.getMap();

		// Views are built only once permission exists; otherwise initViews runs later from
		// onPermissionsGranted or from onActivityResult after the settings screen.
		if (!EasyPermissions.hasPermissions(this, permissions)) {
			EasyPermissions
					.requestPermissions(this, permissionRationale,
							ResultCode.CODE_FAILED, permissions);
		} else {
			initViews();
		}
	}

	private void initViews() {
		// 检查传递的参数
		{
			// Without extras, or without that key, the flag keeps its default of false.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				if (bundle.containsKey("ignoreSelectAddress")) {
					ignoreSelectAddress = bundle
							.getBoolean("ignoreSelectAddress");
				}
			}
		}

		// Registers this activity as the location source and installs the listeners that drive
		// reverse geocoding and the nearby search.
		initMap();

		searchInput = (TextView) findViewById(R.id.searchInput);

		/** 初始化searchResultList视图 */
		searchPois = new ArrayList<>();
		searchAdapter = new PoiItemAdapter(this, searchPois, false);
		searchResultList = (ListView) findViewById(R.id.searchResultList);
		searchResultList.setAdapter(searchAdapter);
		searchResultList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {

						// The camera keeps its current zoom and only recentres on the tapped
						// result.
						PoiItem item = searchPois.get(position);
						LatLng geoPoint = new LatLng(item.getLatLonPoint()
								.getLatitude(), item.getLatLonPoint()
								.getLongitude());
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(
								geoPoint, map.getCameraPosition().zoom));

						// Search mode is left here, so the list is hidden and the next
						// onCameraChangeFinish is handled as an ordinary move.
						searchKeyword = "";
						searchResultList.setVisibility(View.GONE);
						mapView.setVisibility(View.VISIBLE);
						searching = false;

						// 点位周边查询
						reverseGeocodeItem(item);
					}
				});

		/** 初始化nearbyList视图 */
		nearbyPois = new ArrayList<>();
		nearbyAdapter = new PoiItemAdapter(this, nearbyPois, true);
		nearbyList = (ListView) findViewById(R.id.nearbyList);
		nearbyList.setAdapter(nearbyAdapter);
		nearbyList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {

						// Set before moveCamera so onCameraChangeFinish skips the reverse geocode
						// and nearby search, which would otherwise refill nearbyPois and reset the
						// highlighted position.
						nearbyItemSelected = true;

						PoiItem item = nearbyPois.get(position);
						LatLng geoPoint = new LatLng(item.getLatLonPoint()
								.getLatitude(), item.getLatLonPoint()
								.getLongitude());
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(
								geoPoint, map.getCameraPosition().zoom));

						// The adapter's selected position is what the confirm button reads to
						// choose between returning this POI and returning only coordinates.
						nearbyAdapter.setSelectedPosition(position);
						nearbyAdapter.notifyDataSetChanged();
					}
				});

		// 搜索框输入监听
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input trims to empty and is treated like clearing the box.
				String kw = s.toString().trim();
				if (kw.length() > 0 && !kw.isEmpty()) {
					// searching is set before searchPois so the query runs without the 1000 m
					// bound and its results go to the search list.
					searching = true;
					searchResultList.setVisibility(View.VISIBLE);
					mapView.setVisibility(View.GONE);
					nearbyList.setVisibility(View.GONE);
					searchKeyword = kw;
					// 搜索
					searchPois();
				} else {
					// An empty box, including the clear done by reverseGeocodeCenter, ends search
					// mode and shows the map; the nearby list stays hidden until a nearby search
					// returns results.
					searching = false;

					// 显示地图
					searchResultList.setVisibility(View.GONE);
					mapView.setVisibility(View.VISIBLE);
				}
			}
		});

		// 地址转换类
		geocodeSearch = new GeocodeSearch(this);
		// Reverse geocode results arrive in onRegeocodeSearched on this activity.
		geocodeSearch.setOnGeocodeSearchListener(this);

		confirmButton = (TextView) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The result code passed to setResult is 1 on every confirm path.
				if (ignoreSelectAddress) {
					// 忽略选择地址
					Intent intent = new Intent();
					// centerPoint stays null until the first location fix or camera stop; until
					// then the intent carries no coordinates.
					if (centerPoint != null) {
						intent.putExtra("lat", centerPoint.getLatitude());
						intent.putExtra("lng", centerPoint.getLongitude());
					}
					setResult(1, intent);
					finish();
				} else {
					// -1 means no nearby item is highlighted, either because none was tapped or
					// because a new nearby search reset it.
					if (nearbyAdapter.getSelectedPosition() == -1) {
						// 未选择地点
						showConfirmDialog("您没有选择地址，将仅提交坐标信息，是否仍然提交？",
								new BaseActivity.ConfirmCallback() {
									@Override
									public void onConfirm() {
										// 仅提交坐标，执行回调
										Intent intent = new Intent();
										if (centerPoint != null) {
											intent.putExtra("lat",
													centerPoint.getLatitude());
											intent.putExtra("lng",
													centerPoint.getLongitude());
										}
										setResult(1, intent);
										finish();
									}
								});
					} else {
						Intent intent = new Intent();
						// The position indexes nearbyPois; it is reset to -1 each time that list
						// is refilled, so it matches the current contents.
						PoiItem nearbyItem = nearbyPois.get(nearbyAdapter
								.getSelectedPosition());
						intent.putExtra("lat", nearbyItem.getLatLonPoint()
								.getLatitude());
						intent.putExtra("lng", nearbyItem.getLatLonPoint()
								.getLongitude());
						// The address is the area name, snippet and title concatenated without
						// separators; a null title becomes an empty string, and the title alone is
						// returned as addressAlias.
						intent.putExtra(
								"address",
								nearbyItem.getAdName()
										+ nearbyItem.getSnippet()
										+ (nearbyItem.getTitle() == null ? "" : nearbyItem.getTitle()));
						intent.putExtra("addressAlias", nearbyItem.getTitle() != null ? nearbyItem.getTitle() : "");
						setResult(1, intent);
						finish();
					}
				}
			}
		});

	}

	// 初始化地图设置
	private void initMap() {
		// Applied before any location fix; onLocationChanged later recentres at the same level.
		map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));// 设置地图缩放级别

		// 设置地图UI样式
		UiSettings mUiSettings = map.getUiSettings();
		mUiSettings.setZoomControlsEnabled(true);// 显示地图默认的放大缩小button
		mUiSettings.setZoomPosition(1);

		// 设置定位的资源
		map.setLocationSource(this);
		// 是否显示默认的定位按钮，默认true。
		map.getUiSettings().setMyLocationButtonEnabled(true);
		// 设置为true表示显示定位层并可触发定位，默认是false
		map.setMyLocationEnabled(true);

		// 设置定位的样式
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 设置定位模式
		myLocationStyle.myLocationType(5);
		// 设置定位周期为2秒
		myLocationStyle.interval(2000);
		map.setMyLocationStyle(myLocationStyle);

		// The centre marker is added only after the map has loaded, because it is placed from the
		// projection of the camera target.
		map.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			/**
			 * 地图加载完成后调用此回调函数
			 */
			@Override
			public void onMapLoaded() {
				Log.i("tag", "地图加载完成，绘制中心点");
				addCenterMarker();
			}
		});

		// 摄像机变化监听器
		map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {

			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {

				// Reverse geocoding and the marker bounce run only when the move was not caused by
				// a nearby tap and no keyword search is active.
				if (!nearbyItemSelected && !searching) {
					// 更新地址信息
					reverseGeocodeCenter();

					// 动画
					animateCenterMarker();
				}

				LatLng target = cameraPosition.target;

				// Updated on every camera stop; this is the point confirm returns and that the
				// nearby search is bounded around.
				centerPoint = new LatLonPoint(target.latitude, target.longitude);

				// Both flags are cleared on every camera stop, so each one affects only the camera
				// move that follows its being set.
				searching = false;
				nearbyItemSelected = false;
			}
		});
	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// The client is created on the first activation and reused until deactivate releases it.
		locationListener = onLocationChangedListener;
		if (locationClient == null) {
			// 初始化定位
			locationClient = new AMapLocationClient(this);
			locationOption = new AMapLocationClientOption();
			// 设置定位回调监听
			locationClient.setLocationListener(this);
			// 设置为高精度定位模式
			locationOption.setOnceLocation(false);
			locationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位时间间隔
			locationOption.setInterval(2000);
			// 设置定位参数
			locationClient.setLocationOption(locationOption);
			// 启动定位
			locationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// Also called from onPause; clearing the listener makes onLocationChanged ignore fixes
		// delivered after this point.
		locationListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		// Reset so the next activate builds a fresh client.
		locationClient = null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the system result so EasyPermissions calls onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode,
			List<String> perms) {
		showToast("用户授权成功");
		initViews();
	}

	@Override
	public void onPermissionsDenied(int requestCode,
			List<String> perms) {
		// If a permission was permanently denied, the settings dialog is shown and the activity
		// stays open, with the outcome arriving in onActivityResult; otherwise the activity
		// closes.
		showToast("用户授权失败");
		// 判断是否有某些权限被永久拒绝
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			// 跳转到设置中
			new AppSettingsDialog.Builder(this).setTitle("授权说明")
					.setRationale(permissionRationale).build().show();
		} else {
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the return from the settings dialog is handled, and permissions are checked again
		// because the user may not have granted them there.
		if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			if (!EasyPermissions.hasPermissions(this, permissions)) {
				finish();
			} else {
				initViews();
			}
		}
	}

	/**
	 * 添加地图中心点图标（等地图加载完成后调用，优先于其它地图图层）
	 */
	private void addCenterMarker() {
		// The camera target is converted to screen pixels and the marker is pinned to that pixel,
		// so it stays at the same screen spot while the map moves beneath it.
		LatLng geoPoint = map.getCameraPosition().target;
		// 地理坐标转换成屏幕坐标
		Projection projection = map.getProjection();
		Point screenPosition = projection.toScreenLocation(geoPoint);
		// 添加地图中心点图标
		centerMarker = map.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_location_pin)));
		centerMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
		// A z-index of 1 draws it above map layers with lower z values.
		centerMarker.setZIndex(1.0f);
	}

	/**
	 * 搜索周边地址，使用PoiSearch对象
	 */
	public void searchPois() {
		// Each call starts a new first-page query; replacing poiQuery makes onPoiSearched ignore
		// replies to any earlier query still in flight.
		pageNum = 0;

		// Passes the city from the last location fix, but setCityLimit(false) lets results come
		// from outside it.
		poiQuery = new PoiSearch.Query(searchKeyword, poiTypes, city);
		// 是否按照城市搜索
		poiQuery.setCityLimit(false);
		// 设置每页最多返回多少条poiitem
		poiQuery.setPageSize(50);
		// 设置查第一页
		poiQuery.setPageNum(pageNum);

		poiSearch = new PoiSearch(this, poiQuery);
		poiSearch.setOnPoiSearchListener(this);

		// 非关键词搜索时，设置搜索区域为以中心点为圆心，其周围1000米范围
		if (!searching) {
			// Outside keyword search, results are limited to a 1000 m circle around centerPoint;
			// keyword searches are unbounded.
			poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 1000,
					true));
		}
		// 异步搜索
		poiSearch.searchPOIAsyn();
	}

	/**
	 * 根据中心点坐标来搜索附近的地址
	 */
	public void reverseGeocodeCenter() {
		// Clearing the box fires the TextWatcher, which ends search mode before the asynchronous
		// reply arrives.
		searchInput.setText("");

		// 中心点为空时不搜索
		if (centerPoint != null) {
			// 搜索中心点附近地址
			RegeocodeQuery regeocodeQuery = new RegeocodeQuery(centerPoint,
					200, GeocodeSearch.AMAP);

			// 异步搜索
			geocodeSearch.getFromLocationAsyn(regeocodeQuery);
		}
	}

	/**
	 * 周边地址搜索
	 */
	private void reverseGeocodeItem(PoiItem item) {
		// A tapped search result is reverse geocoded with a 1000 m radius, and its reply flows
		// through onRegeocodeSearched into a fresh nearby search, the same as after a camera stop.
		if (item.getLatLonPoint() != null) {
			// 搜索中心点附近地址
			RegeocodeQuery regeocodeQuery = new RegeocodeQuery(
					item.getLatLonPoint(), 1000, GeocodeSearch.AMAP);
			// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
			// 异步搜索
			geocodeSearch.getFromLocationAsyn(regeocodeQuery);
		}
	}

	// 地图框架生命周期

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates and releases the client whenever the activity pauses.
		deactivate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Already null here if onPause has run deactivate.
		if (locationClient != null) {
			locationClient.onDestroy();
		}
	}

	// 地图功能回调

	@Override
	public void onPoiSearched(PoiResult poiResult, int code) {
		if (code == 1000) { // 返回1000表示搜索成功，其他表示失败
			// Replies whose query is not the current poiQuery are dropped, so a slow reply to an
			// older search cannot overwrite newer results.
			if (poiResult != null && poiResult.getQuery() != null
					&& poiResult.getQuery().equals(poiQuery)) {

				List<PoiItem> results = poiResult.getPois();
				// The flag's value when the reply arrives, not when the query was sent, decides
				// which list is filled.
				if (searching) {
					// 处理对结果
					searchPois.clear();
					if (results != null && results.size() > 0) {
						searchResultList.setVisibility(View.VISIBLE);
						searchPois.addAll(results);
						searchAdapter.notifyDataSetChanged();
						searchResultList.smoothScrollToPosition(0);
					} else {
						searchResultList.setVisibility(View.GONE);
					}
				} else {
					// 处理对结果
					nearbyPois.clear();
					// Positions refer to the old list contents, so the selection is reset, also
					// when nothing is found; confirm then treats this as "nothing chosen".
					nearbyAdapter.setSelectedPosition(-1);
					if (results != null && results.size() > 0) {
						nearbyList.setVisibility(View.VISIBLE);
						nearbyPois.addAll(results);
						nearbyAdapter.notifyDataSetChanged();
						nearbyList.smoothScrollToPosition(0);
					} else {
						nearbyList.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int code) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
		// Only a code of 1000 together with a formatted address leads to the nearby search; any
		// other code shows the code in a toast.
		if (code == 1000) {
			if (regeocodeResult != null
					&& regeocodeResult.getRegeocodeAddress() != null
					&& regeocodeResult.getRegeocodeAddress()
							.getFormatAddress() != null) {

				// 拼接省市区及乡镇地址
				String address = regeocodeResult.getRegeocodeAddress()
						.getProvince()
						+ regeocodeResult.getRegeocodeAddress().getCity()
						+ regeocodeResult.getRegeocodeAddress().getDistrict()
						+ regeocodeResult.getRegeocodeAddress().getTownship();

				// Built from the province, city, district and township joined without separators,
				// placed at centerPoint; searchPois then runs the nearby search around that point.
				selectedPoi = new PoiItem("regeo", centerPoint, address, address);

				// 搜索新位置附近地址
				searchPois();
			}

		} else {
			Toast.makeText(this, "error code is " + code, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {

	}

	// 定位回调

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {

		// Fixes are ignored once deactivate has cleared locationListener.
		if (locationListener != null && aMapLocation != null) {
			// An error code of 0 marks a good fix; any other code is only logged.
			if (aMapLocation.getErrorCode() == 0) {
				// 显示系统小蓝点
				locationListener.onLocationChanged(aMapLocation);

				LatLng location = new LatLng(aMapLocation.getLatitude(),
						aMapLocation.getLongitude());

				if (!located) {
					centerPoint = new LatLonPoint(location.latitude,
							location.longitude);
					located = true;
				}

				// Because city starts empty, the first fix that reports a city recentres the
				// camera; later fixes in the same city leave the user's panning alone.
				if (!city.equals(aMapLocation.getCity())) {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(location,
							zoomLevel));
					city = aMapLocation.getCity();
				}

			} else {
				Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": "
						+ aMapLocation.getErrorInfo() + " "
						+ aMapLocation.getLocationDetail());
			}
		}
	}

	// 中心点标记的动画

	/**
	 * 动态更改中心点marker
	 */
	public void animateCenterMarker() {
		if (centerMarker != null) {
			// 中心点标记的当前位置
			LatLng markerPosition = centerMarker.getPosition();
			Point markerPoint = map.getProjection().toScreenLocation(
					markerPosition);
			// For example, at a density of 3.0, dp2px returns 375, so the animation target is the
			// map point 375 px above the marker.
			markerPoint.y -= dp2px(this, 125);

			LatLng target = map.getProjection().fromScreenLocation(markerPoint);

			TranslateAnimation animation = new TranslateAnimation(target);
			animation.setInterpolator(new Interpolator() {
				// 定义 动画变化率
				@Override
				public float getInterpolation(float input) {
					// The fraction is 0 at input 0, 0.375 at 0.25 and 0.5 at 0.5, then falls to
					// about 0.067 at 0.75 and to 0 at 1. The marker therefore rises about halfway
					// toward the raised target and drops back to where it started.
					if (input <= 0.5) {
						return (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
					} else {
						return (float) (0.5 - Math.sqrt((input - 0.5f)
								* (1.5f - input)));
					}
				}
			});
			// The whole rise and fall takes 600 ms.
			animation.setDuration(600);
			centerMarker.setAnimation(animation);
			centerMarker.startAnimation();
		} else {
			Log.e("ama", "screenMarker is null");
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 125 dp at density 2.75 gives
		// 343.75 + 0.5 = 344.25, which casts to 344.
		return (int) (dpValue * scale + 0.5f);
	}

}
