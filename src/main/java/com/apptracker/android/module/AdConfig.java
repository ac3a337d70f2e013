/*
 * Builds an ad configuration from a JSON object and keeps it as a serializable bean of layout,
 * close-button, media and tracking settings. fromJson first reads the top-level layout, close and
 * tracking fields. When a video object is present, it switches to that nested object to read media
 * settings and event tracking URLs, then pushes the collected values through the setters. JSON
 * arrays are turned into string lists by toStringList. A missing required layout field or a
 * malformed video object makes fromJson return null rather than a partial config. Keys and log
 * texts pass through decodeString or StringKeys.decode before use.
 */
package com.apptracker.android.module;

import com.apptracker.android.util.UrlEntry;
import com.apptracker.android.util.Logger;
import com.apptracker.android.util.Digest;
import com.apptracker.android.util.DeviceInfo;
import com.apptracker.android.common.StringKeys;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告配置对象,使用解析json的方式进行初始化.
 */
public class AdConfig implements Serializable {

	private String html; //广告html内容
	private int skipDelay;
	private int startDelay;
	private boolean fullScreen; //是否全屏
	private int positionX; //广告窗口位置X
	private int positionY; //广告窗口位置Y
	private int width;
	private int height;
	private float maskAlpha; //遮罩透明度
	private int orientation;
	private ArrayList<String> closeUrls; //关闭引导数据
	private ArrayList<String> clickUrls; //开启引导数据
	/**
	 * Same default that fromJson uses when the expiry key is absent or unreadable; fromJson always
	 * overwrites this field with setExpiry.
	 */
	private long expiry = 259200L; //广告过期时间
	
	/**
	 * fromJson resets this to 0 for every config it builds, so a freshly parsed ad counts as never
	 * shown.
	 */
	private long lastShownTime; //广告上一次显示时间
	
	/**
	 * True only when the JSON has displayOnComplete with the integer value 1; any other number
	 * leaves it false.
	 */
	private boolean displayOnComplete = false; 
	
	/**
	 * 是否有视频要显示
	 */
	private boolean hasMedia; 
	
	/**
	 * 是否以Native方式打开点击地址
	 */
	private boolean clickOpenNative = false;
	
	private boolean autoPlay; //自动播放
	private boolean keepAspectRatio; //保持视频比例
	
	private List<String> impressionUrls; //展现地址
	
	/**
	 * Kept as a raw int; canClose treats only the value 1 as permission, so 2 or -1 behave like 0.
	 */
	private int allowSkip; //是否允许提前跳出
	
	private ArrayList<String> startUrls; //视频开始调用的地址
	
	private ArrayList<String> skipUrls; //提前跳过时调用的地址
	private ArrayList<String> endUrls; //播放完毕的时候调用的地址
	
	private ArrayList<String> replayUrls; //重新播放的时候调用的地址
	
	private ArrayList<String> progress25Urls; //进度到达25%的时候调用
	private ArrayList<String> progress50Urls; //进度到达50%的时候调用
	private ArrayList<String> progress75Urls; //进度到达75%的时候调用
	
	private ArrayList<String> muteUrls; //视频被静音的时候调用的地址
	private ArrayList<String> unmuteUrls; //恢复声音的时候调用的地址
	private ArrayList<String> pauseUrls; //视频暂停的时候调用
	private ArrayList<String> resumeUrls; //视频从暂停中恢复的时候调用
	
	private ArrayList<String> fullscreenUrls; //进入全屏的时候调用
	private ArrayList<String> exitFullscreenUrls; //退出全屏的时候调用
	private ArrayList<String> acceptInvitationUrls; //用户接受开始广告的时候调用
	
	private int allowRewardNotifier;
	
	/**
	 * 视频媒体的缓存方式,默认2
	 */
	private int cacheMode;
	/**
	 * Read only from the nested video object, and its presence alone decides hasMedia; no other
	 * field is consulted for that flag.
	 */
	private String mediaUrl;
	/**
	 * fromJson never reads this from JSON and always sets it to null, so only a later setStoreUrl
	 * call gives it a value.
	 */
	private String storeUrl;
	private String backgroundHtml; //背景html
	private String startingHtml; //剧透html数据
	private String overlayHtml; //覆盖html数据
	private String endingHtml; //视频播放完毕提示
	private String invitationHtml; //邀请用户观看视频的页面
	
	/**
	 * Defaults to 100 in fromJson and is overwritten only when the video object carries
	 * rewardNotifierPercent.
	 */
	private int rewardNotifierPercent; //奖励通知百分比,默认是100
	
	/**
	 * Taken from the video object's mediaId when present; otherwise fromJson derives it as
	 * Digest.hash of the media URL bytes, and it stays null when neither exists.
	 */
	private String mediaId; //视频id
	
	private long mediaExpiry; //媒体过期时间,默认0
	private String resourceUrl; //resource url
	private String marketplaceAppId;
	
	private int closeDelay; //关闭延迟
	/**
	 * Defaults to 30 in fromJson when closeSize is absent, while closeDelay and closePosition
	 * default to 0.
	 */
	private int closeSize;
	private int closePosition; //关闭按钮位置
	
	private boolean appDetectedOpen; //是否检测应用打开状态
	/**
	 * Defaults to 30*24*3600, which is 2,592,000, when appDetectedTime is absent from the JSON.
	 */
	private int appDetectedTime;
	private String appDetectedTrackingUrl;
	
	/**
	 * Transient, so Java serialization skips it and a deserialized config holds null here; it is
	 * also null when the JSON has no htmlResourceUrls key.
	 */
	private transient List<UrlEntry<URL,String,String>> htmlResourceUrls; //html资源地址列表

	/**
	 * Filled from DeviceInfo.getDeviceId at parse time rather than from the JSON.
	 */
	private String deviceId; //设备id

	/**
	 * Parses json into a new AdConfig, returning null on null input or on any JSONException from a
	 * required field, the resource list or the video object. Values are gathered into locals first
	 * and only copied into the config near the end, apart from htmlResourceUrls.
	 */
	public static AdConfig fromJson(JSONObject json){
		//if json root is null
		if(json == null) {
			// Null input is logged and rejected before any parsing.
			Logger.error("",decodeString(""));
			return null;
		}
		
		long expiry = 259200; //默认广告有效期
		// Wrapped in its own catch-all so a missing or non-numeric expiry falls back to the
		// default instead of failing the whole parse.
		try {
			expiry = json.getLong("expiry");
		} catch(Exception e1){}
		
		try {
			AdConfig configData = new AdConfig();
			String adHtml = ""; //广告html
			if (json.has("html")) {
				adHtml = (String) json.get("html");
			}
			
			boolean displayOnComplete = false;
			
			int positionX = 0; //广告窗口位置X
			int positionY = 0; //广告窗口位置Y
			JSONArray closeUrl = null; //关闭引导数据
			JSONArray clickUrl = null; //开启引导数据
			boolean hasMedia = false; //是否有视频要显示
			
			//视频自有属性
			String mediaUrl = null; //视频广告的地址
			
			String backgroundHtml = null;
			String startingHtml = null;
			String overlayHtml = null; 
			String endingHtml = null;
			String invitationHtml = null;
			int allowRewardNotifier = 0;
			//进度上报url数组
			JSONArray progress25Urls = null;
			JSONArray progress50Urls = null;
			JSONArray progress75Urls = null;
			
			int rewardNotifierPercent = 100;
			JSONArray startUrls = null;
			JSONArray muteUrls = null;
			JSONArray unmuteUrls =  null;
			JSONArray pauseUrls = null;
			JSONArray resumeUrls = null;
			JSONArray fullscreenUrls = null;
			JSONArray exitFullscreenUrls = null;
			JSONArray acceptInvitationUrls = null;
			JSONArray replayUrls = null;
			JSONArray endUrls = null;
			JSONArray skipUrls = null;
			String mediaId = null; //唯一id
			long mediaExpiry = 0; //媒体过期标准时间
			
			int skipDelay = json.has("") ? json.getInt("") : 0;
			
			int startDelay = json.has("") ? json.getInt("") : 0;
			
			if(json.has("displayOnComplete")){
				displayOnComplete = json.getInt("displayOnComplete") == 1;
			}
			
			int orientation = 0;
			if(json.has("orientation")){
				orientation = json.getInt("orientation");
			}
			
			// These getInt and getJSONArray calls throw JSONException when the key is missing or
			// has the wrong type. The outer catch then returns null, so positionX, positionY,
			// width, height, closeTrackingUrls, clickTrackingUrls and fullScreen are effectively
			// required.
			positionX = json.getInt("positionX"); //广告窗口位置X
			positionY = json.getInt("positionY"); //广告窗口位置Y
			int width = json.getInt("width");
			int height = json.getInt("height");
			closeUrl = json.getJSONArray("closeTrackingUrls");
			clickUrl = json.getJSONArray("clickTrackingUrls");
			// Only the integer 1 means full screen; 0 or any other value gives false.
			final boolean fullScreen = json.getInt("fullScreen") == 1; //是否全屏
			float maskAlpha = 0.5f; //遮罩透明度
			// The value must be a JSON string holding a float such as "0.8". A numeric JSON value
			// fails the String cast, and an unparsable text fails parseFloat; either way the
			// exception is swallowed and alpha stays 0.5.
			try {
				maskAlpha = Float.parseFloat((String)json.get("maskAlpha"));
			} catch(Exception e){}
			
			String resourceUrl = null;
			String appDetectedTrackingUrl = "";

			if(json.has("resourceUrl")){
				resourceUrl = json.getString("resourceUrl");
			}
			
			boolean clickOpenNative = false;
			if(json.has("clickOpenNative")){
				clickOpenNative = json.getInt("clickOpenNative") == 1;
			}
			
			//关闭设置
			int closeDelay = json.has("closeDelay") ? json.getInt("closeDelay") : 0;
			int closePosition = json.has("closePosition") ? json.getInt("closePosition") : 0;
			int closeSize = json.has("closeSize") ? json.getInt("closeSize") : 30;
			
			String marketplaceAppId = null;
			if(json.has("marketplaceAppId")){
				marketplaceAppId = json.getString("marketplaceAppId");
			}
			
			if(json.has("appDetectedTrackingUrl")){
				appDetectedTrackingUrl = json.getString("appDetectedTrackingUrl");
			}
			
			boolean appDetectedOpen = false; //是否检测应用打开状态
			if (json.has("appDetectedOpen")) {
				appDetectedOpen = json.getInt("appDetectedOpen") == 1;
			}
			
			// 30*24*3600 evaluates to 2,592,000 in int arithmetic, well within int range.
			int appDetectedTime = json.has("appDetectedTime") ? json.getInt("appDetectedTime") : 30*24*3600;
			
			List<UrlEntry<URL,String,String>> htmlResourceUrls = null; //html资源地址列表
			if(json.has("htmlResourceUrls")){
				JSONArray urlsArray = json.getJSONArray("htmlResourceUrls");
				htmlResourceUrls = new ArrayList<UrlEntry<URL,String,String>>();
				
				// getJSONObject runs outside the inner try, so a non-object element throws
				// JSONException to the outer catch and the whole config becomes null. Errors
				// inside the inner try only drop that one entry.
				for (int i=0;i<urlsArray.length();i++){
					UrlEntry<URL,String,String> urlEntry=null;
					JSONObject urlObject = urlsArray.getJSONObject(i);
					try {
						// Each element is tested against two alternative layouts, each with its
						// own decoded type value and field keys. Elements matching neither layout
						// add nothing, and a malformed URL throws MalformedURLException, which the
						// empty catch swallows.
						if (StringKeys.decode("").equals(urlObject.getString(decodeString(""))))
						{
							URL url = new URL(urlObject.getString(StringKeys.decode("")));
							String firstValue = urlObject.getString(decodeString(""));
							String secondValue = urlObject.getString(StringKeys.decode(""));
														
							urlEntry = new UrlEntry<URL, String, String>(url, firstValue, secondValue);
							htmlResourceUrls.add(urlEntry);
						}
						else
						{
							if (decodeString("").equals(urlObject.getString(StringKeys.decode(""))))
							{
								URL url = new URL(urlObject.getString(decodeString("")));
								String firstValue = urlObject.getString(StringKeys.decode(""));
								String secondValue = urlObject.getString(decodeString(""));
															
								urlEntry = new UrlEntry<URL, String, String>(url, firstValue, secondValue);
								htmlResourceUrls.add(urlEntry);
							}
						}						
						
					} catch(Exception e){
					}
				}				
			}
			// Stored before the remaining fields, though it still ends up discarded if a later
			// JSONException makes fromJson return null.
			configData.setHtmlResourceUrls(htmlResourceUrls);
			
			List<String> impressionUrls = null; //展现地址
			if(json.has("impressionUrls")){
				// Unlike the tracking lists, this stays null when the key is absent instead of
				// becoming an empty list.
				impressionUrls = toStringList(json.getJSONArray("impressionUrls"));
			}
			
			if (json.has("allowRewardNotifier")) {
				allowRewardNotifier = json.getInt("allowRewardNotifier");
			}
			
			// Defaults that apply when there is no video object or when it omits the matching key.
			int cacheMode = 2; //缓存方式,默认2
			
			boolean autoPlay = true; //自动播放
			boolean keepAspectRatio = true; //保持视频比例
			
			//视频相关设置开始
			int allowSkip = 0; //是否允许提前跳出
			try {
				if (json.has("video")) {
					// Reassigns json to the nested video object, so every read below looks only
					// inside it; top-level keys are not read again after this point.
					json = json.getJSONObject("video");
					if(json.has("cache")){
						cacheMode = json.getInt("cache");
					}
					if (json.has("allowSkip")) {
						allowSkip = json.getInt("allowSkip");
					}
					
					if (json.has("autoPlay")) {
						// As with the top-level flags, only the integer 1 means true, so an
						// explicit 0 turns autoPlay or keepAspectRatio off.
						autoPlay = json.getInt("autoPlay")==1;
					}
					
					if (json.has("keepAspectRatio")) {
						keepAspectRatio = json.getInt("keepAspectRatio")==1;
					}
					
					if (json.has("mediaStartUrls")) {
						startUrls = json.getJSONArray("mediaStartUrls");
					}
					
					if (json.has("mediaEndUrls")) {
						endUrls = json.getJSONArray("mediaEndUrls");
					}
					
					if (json.has("mediaSkipUrls")) {
						skipUrls = json.getJSONArray("mediaSkipUrls");
					}
					
					if (json.has("mediaReplayUrls")) {
						replayUrls = json.getJSONArray("mediaReplayUrls");
					}
					
					if (json.has("mediaUrl")) {
						mediaUrl = json.getString("mediaUrl");
					}
					
					if (json.has("backgroundHtml")) {
						backgroundHtml = json.getString("backgroundHtml");
					}
					if (json.has("startingHtml")) {
						startingHtml = json.getString("startingHtml");
					}
					if (json.has("overlayHtml")) {
						overlayHtml = json.getString("overlayHtml");
					}
					
					if (json.has("endingHtml")) {
						endingHtml = json.getString("endingHtml");
					}
					
					if (json.has("invitationHtml")) {
						invitationHtml = json.getString("invitationHtml");
					}
					if (json.has("mediaProgress25Urls")) {
						progress25Urls = json.getJSONArray("mediaProgress25Urls");
					}
					
					if (json.has("mediaProgress50Urls")) {
						progress50Urls = json.getJSONArray("mediaProgress50Urls");
					}
					
					if (json.has("mediaProgress75Urls")) {
						progress75Urls = json.getJSONArray("mediaProgress75Urls");
					}
					
					if (json.has("rewardNotifierPercent")) {
						rewardNotifierPercent = json.getInt("rewardNotifierPercent");
					}
					
					if (json.has("mediaMuteUrls")) {
						muteUrls = json.getJSONArray("mediaMuteUrls");
					}
					if (json.has("mediaUnmuteUrls")) {
						unmuteUrls = json.getJSONArray("mediaUnmuteUrls");
					}
					if (json.has("mediaPauseUrls")) {
						pauseUrls = json.getJSONArray("mediaPauseUrls");
					}
					if (json.has("mediaResumeUrls")) {
						resumeUrls = json.getJSONArray("mediaResumeUrls");
					}
					if (json.has("mediaFullscreenUrls")) {
						fullscreenUrls = json.getJSONArray("mediaFullscreenUrls");
					}
					if (json.has("mediaExitFullscreenUrls")) {
						exitFullscreenUrls = json.getJSONArray("mediaExitFullscreenUrls");
					}
					if (json.has("mediaAcceptInvitationUrls")) {
						acceptInvitationUrls = json.getJSONArray("mediaAcceptInvitationUrls");
					}
					
					// An explicit mediaId wins. Otherwise, with a media URL present, the id is a
					// hash of the URL's bytes in the platform default charset, so the same URL
					// always yields the same id.
					if (json.has("mediaId")) {  
						mediaId = json.getString("mediaId");
					} else if (mediaUrl != null) {
						mediaId = Digest.hash(mediaUrl.getBytes());
					}
					
					if (json.has("mediaExpiry")) {
						// Read with getInt and widened to long when stored, so the value must fit
						// in an int.
						mediaExpiry = json.getInt("mediaExpiry");
					}
					
					// Debug trace of the three progress URL arrays, which are still raw JSONArray
					// values (or null) at this point.
					Logger.debug("", decodeString("") + progress25Urls
							+ StringKeys.decode("") + progress50Urls
							+ decodeString("") + progress75Urls);
				}
			} catch (JSONException e) {
				//视频属性解析出现错误
				Logger.error("",StringKeys.decode("")+e);
				// Any JSONException inside the video object rejects the whole config, not just the
				// media part.
				return null;
			}
			
			// Derived rather than parsed: a config counts as having media exactly when the video
			// object supplied mediaUrl.
			hasMedia = mediaUrl != null;
			
			configData.setSkipDelay(skipDelay);
			configData.setStartDelay(startDelay);
			configData.setFullScreen(fullScreen);
			configData.setPositionX(positionX);
			configData.setPositionY(positionY);
			configData.setWidth(width);
			configData.setHeight(height);
			configData.setMaskAlpha(maskAlpha);
			// toStringList returns an empty list for a null array, so every list set through it is
			// non-null. toString relies on this for the lists it prints.
			configData.setCloseUrls(toStringList(closeUrl));
			configData.setClickUrls(toStringList(clickUrl));
			configData.setHtml(adHtml);
			configData.setHasMedia(hasMedia);	
			
			configData.setCacheMode(cacheMode);
			configData.setExpiry(expiry);
			
			
			configData.setAllowSkip(allowSkip);
			configData.setAutoPlay(autoPlay);
			configData.setKeepAspectRatio(keepAspectRatio);
			
			configData.setOrientation(orientation);
			configData.setMediaUrl(mediaUrl);
			// Explicitly null because fromJson has no source for the store URL.
			configData.setStoreUrl(null);
			configData.setBackgroundHtml(backgroundHtml);
			configData.setStartingHtml(startingHtml);
			configData.setOverlayHtml(overlayHtml);
			configData.setEndingHtml(endingHtml);
			configData.setInvitationHtml(invitationHtml);
			configData.setLastShownTime(0);
			
			//视频事件配置
			configData.setStartUrls(toStringList(startUrls));
			configData.setEndUrls(toStringList(endUrls));
			configData.setSkipUrls(toStringList(skipUrls));
			configData.setReplayUrls(toStringList(replayUrls));
			
			configData.setMuteUrls(toStringList(muteUrls));
			configData.setUnmuteUrls(toStringList(unmuteUrls));
			configData.setPauseUrls(toStringList(pauseUrls));
			configData.setResumeUrls(toStringList(resumeUrls));
			configData.setFullscreenUrls(toStringList(fullscreenUrls));
			configData.setExitFullscreenUrls(toStringList(exitFullscreenUrls));
			configData.setAcceptInvitationUrls(toStringList(acceptInvitationUrls));
			
			configData.setProgress25Urls(toStringList(progress25Urls));
			configData.setProgress50Urls(toStringList(progress50Urls));
			configData.setProgress75Urls(toStringList(progress75Urls));
			
			configData.setRewardNotifierPercent(rewardNotifierPercent);
			
			configData.setMediaId(mediaId);
			configData.setMediaExpiry(mediaExpiry);
			configData.setDisplayOnComplete(displayOnComplete);
			
			configData.setMarketplaceAppId(marketplaceAppId);
			configData.setClickOpenNative(clickOpenNative);
			
			configData.setResourceUrl(resourceUrl);
			
			configData.setCloseDelay(closeDelay);
			configData.setClosePosition(closePosition);
			configData.setCloseSize(closeSize);
			
			configData.setAppDetectedOpen(appDetectedOpen);
			configData.setAppDetectedTime(appDetectedTime);
			configData.setAppDetectedTrackingUrl(appDetectedTrackingUrl);
			
			configData.setImpressionUrls(impressionUrls);
			
			// Queried once per parse, so each config captures the device id at the moment it was
			// built.
			configData.setDeviceId(DeviceInfo.getDeviceId());
			
			configData.setAllowRewardNotifier(allowRewardNotifier);
			return configData;
		} catch (JSONException e) {
			// Reached when a required top-level field or a resource list element fails; the error
			// is logged and the method falls through to return null.
			Logger.error("",StringKeys.decode("")+e);
		}
		return null;
	}
	
	public int getSkipDelay() {
		return skipDelay;
	}
	public void setSkipDelay(int skipDelay) {
		this.skipDelay = skipDelay;
	}
	public int getStartDelay() {
		return startDelay;
	}
	public void setStartDelay(int startDelay) {
		this.startDelay = startDelay;
	}
	public boolean isFullScreen() {
		return fullScreen;
	}
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
	public int getPositionX() {
		return positionX;
	}
	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}
	public int getPositionY() {
		return positionY;
	}
	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public float getMaskAlpha() {
		return maskAlpha;
	}
	public void setMaskAlpha(float maskAlpha) {
		this.maskAlpha = maskAlpha;
	}
	/**
	 * Returns the stored list itself, so a caller that adds or removes URLs changes this config's
	 * state; the other list getters below behave the same way.
	 */
	public ArrayList<String> getCloseUrls() {
		return closeUrls;
	}
	public void setCloseUrls(ArrayList<String> closeUrls) {
		this.closeUrls = closeUrls;
	}
	public ArrayList<String> getClickUrls() {
		return clickUrls;
	}
	public void setClickUrls(ArrayList<String> clickUrls) {
		this.clickUrls = clickUrls;
	}
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public long getExpiry() {
		return expiry;
	}
	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}
	public long getLastShownTime() {
		return lastShownTime;
	}
	public void setLastShownTime(long lastShownTime) {
		this.lastShownTime = lastShownTime;
	}
	public boolean isHasMedia() {
		return hasMedia;
	}
	public void setHasMedia(boolean hasMedia) {
		this.hasMedia = hasMedia;
	}
	public int getCacheMode() {
		return cacheMode;
	}
	public void setCacheMode(int cacheMode) {
		this.cacheMode = cacheMode;
	}
	public int getAllowSkip() {
		return allowSkip;
	}
	public void setAllowSkip(int allowSkip) {
		this.allowSkip = allowSkip;
	}
	/**
	 * Only an allowSkip of exactly 1 allows closing; the stored int is otherwise passed through
	 * unchanged by getAllowSkip.
	 */
	public boolean canClose() {
		return allowSkip == 1;
	}
	public ArrayList<String> getStartUrls() {
		return startUrls;
	}
	public void setStartUrls(ArrayList<String> startUrls) {
		this.startUrls = startUrls;
	}
	public ArrayList<String> getSkipUrls() {
		return skipUrls;
	}
	public void setSkipUrls(ArrayList<String> skipUrls) {
		this.skipUrls = skipUrls;
	}
	public ArrayList<String> getEndUrls() {
		return endUrls;
	}
	public void setEndUrls(ArrayList<String> endUrls) {
		this.endUrls = endUrls;
	}
	public ArrayList<String> getReplayUrls() {
		return replayUrls;
	}
	public void setReplayUrls(ArrayList<String> replayUrls) {
		this.replayUrls = replayUrls;
	}
	public ArrayList<String> getProgress25Urls() {
		return progress25Urls;
	}
	public void setProgress25Urls(ArrayList<String> progress25Urls) {
		this.progress25Urls = progress25Urls;
	}
	public ArrayList<String> getProgress50Urls() {
		return progress50Urls;
	}
	public void setProgress50Urls(ArrayList<String> progress50Urls) {
		this.progress50Urls = progress50Urls;
	}
	public ArrayList<String> getProgress75Urls() {
		return progress75Urls;
	}
	public void setProgress75Urls(ArrayList<String> progress75Urls) {
		this.progress75Urls = progress75Urls;
	}
	public ArrayList<String> getMuteUrls() {
		return muteUrls;
	}
	public void setMuteUrls(ArrayList<String> muteUrls) {
		this.muteUrls = muteUrls;
	}
	public ArrayList<String> getUnmuteUrls() {
		return unmuteUrls;
	}
	public void setUnmuteUrls(ArrayList<String> unmuteUrls) {
		this.unmuteUrls = unmuteUrls;
	}
	public ArrayList<String> getPauseUrls() {
		return pauseUrls;
	}
	public void setPauseUrls(ArrayList<String> pauseUrls) {
		this.pauseUrls = pauseUrls;
	}
	public ArrayList<String> getResumeUrls() {
		return resumeUrls;
	}
	public void setResumeUrls(ArrayList<String> resumeUrls) {
		this.resumeUrls = resumeUrls;
	}
	public ArrayList<String> getFullscreenUrls() {
		return fullscreenUrls;
	}
	public void setFullscreenUrls(ArrayList<String> fullscreenUrls) {
		this.fullscreenUrls = fullscreenUrls;
	}
	public ArrayList<String> getExitFullscreenUrls() {
		return exitFullscreenUrls;
	}
	public void setExitFullscreenUrls(ArrayList<String> exitFullscreenUrls) {
		this.exitFullscreenUrls = exitFullscreenUrls;
	}
	public ArrayList<String> getAcceptInvitationUrls() {
		return acceptInvitationUrls;
	}
	public void setAcceptInvitationUrls(ArrayList<String> acceptInvitationUrls) {
		this.acceptInvitationUrls = acceptInvitationUrls;
	}
	
	public String getMediaUrl() {
		return mediaUrl;
	}
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
	public String getBackgroundHtml() {
		return backgroundHtml;
	}
	public void setBackgroundHtml(String backgroundHtml) {
		this.backgroundHtml = backgroundHtml;
	}
	
	public String getInvitationHtml() {
		return invitationHtml;
	}
	public void setInvitationHtml(String invitationHtml) {
		this.invitationHtml = invitationHtml;
	}
	public String getStartingHtml() {
		return startingHtml;
	}
	public void setStartingHtml(String startingHtml) {
		this.startingHtml = startingHtml;
	}
	public String getOverlayHtml() {
		return overlayHtml;
	}
	public void setOverlayHtml(String overlayHtml) {
		this.overlayHtml = overlayHtml;
	}
	public String getEndingHtml() {
		return endingHtml;
	}
	public void setEndingHtml(String endingHtml) {
		this.endingHtml = endingHtml;
	}
	public boolean isAutoPlay() {
		return autoPlay;
	}
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}
	public int getRewardNotifierPercent() {
		return rewardNotifierPercent;
	}
	public void setRewardNotifierPercent(int rewardNotifierPercent) {
		this.rewardNotifierPercent = rewardNotifierPercent;
	}
	public boolean isKeepAspectRatio() {
		return keepAspectRatio;
	}
	public void setKeepAspectRatio(boolean keepAspectRatio) {
		this.keepAspectRatio = keepAspectRatio;
	}
	public boolean isDisplayOnComplete() {
		return displayOnComplete;
	}
	public void setDisplayOnComplete(boolean displayOnComplete) {
		this.displayOnComplete = displayOnComplete;
	}
	
	public String getMediaId() {
		return mediaId;
	}
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	public long getMediaExpiry() {
		return mediaExpiry;
	}
	public void setMediaExpiry(long mediaExpiry) {
		this.mediaExpiry = mediaExpiry;
	}
	public String getStoreUrl() {
		return storeUrl;
	}
	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}
	public int getOrientation() {
		return orientation;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	public String getMarketplaceAppId() {
		return marketplaceAppId;
	}
	public void setMarketplaceAppId(String marketplaceAppId) {
		this.marketplaceAppId = marketplaceAppId;
	}
	public boolean isClickOpenNative() {
		return clickOpenNative;
	}
	public void setClickOpenNative(boolean clickOpenNative) {
		this.clickOpenNative = clickOpenNative;
	}
	public String getResourceUrl() {
		return resourceUrl;
	}
	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}
	/**
	 * May be null, either because the JSON lacked htmlResourceUrls or because the config was
	 * deserialized and the transient field was not restored.
	 */
	public List<UrlEntry<URL, String, String>> getHtmlResourceUrls() {
		return htmlResourceUrls;
	}
	public void setHtmlResourceUrls(List<UrlEntry<URL, String, String>> htmlResourceUrls) {
		this.htmlResourceUrls = htmlResourceUrls;
	}
	public int getCloseDelay() {
		return closeDelay;
	}
	public void setCloseDelay(int closeDelay) {
		this.closeDelay = closeDelay;
	}
	public int getClosePosition() {
		return closePosition;
	}
	public void setClosePosition(int closePosition) {
		this.closePosition = closePosition;
	}
	public int getCloseSize() {
		return closeSize;
	}
	public void setCloseSize(int closeSize) {
		this.closeSize = closeSize;
	}
	public boolean isAppDetectedOpen() {
		return appDetectedOpen;
	}
	public void setAppDetectedOpen(boolean appDetectedOpen) {
		this.appDetectedOpen = appDetectedOpen;
	}
	public int getAppDetectedTime() {
		return appDetectedTime;
	}
	public void setAppDetectedTime(int appDetectedTime) {
		this.appDetectedTime = appDetectedTime;
	}
	public String getAppDetectedTrackingUrl() {
		return appDetectedTrackingUrl;
	}
	public void setAppDetectedTrackingUrl(String appDetectedTrackingUrl) {
		this.appDetectedTrackingUrl = appDetectedTrackingUrl;
	}
	
	/**
	 * May be null when the JSON had no impressionUrls key, so callers must check before iterating.
	 */
	public List<String> getImpressionUrls() {
		return impressionUrls;
	}
	public void setImpressionUrls(List<String> impressionUrls) {
		this.impressionUrls = impressionUrls;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public int getAllowRewardNotifier() {
		return allowRewardNotifier;
	}
	public void setAllowRewardNotifier(int allowRewardNotifier) {
		this.allowRewardNotifier = allowRewardNotifier;
	}
	
	/**
	 * 把JSONArray转换成ArrayList<String>
	 */
	public static ArrayList<String> toStringList(JSONArray jsonArray) {
		// A new list is created on every call, so the result never aliases the JSONArray and is
		// never null.
		ArrayList<String> lists = new ArrayList<String>();
		// Null and empty arrays share the early return, both giving an empty list.
		if(jsonArray == null || jsonArray.length() == 0) {
			return lists;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// getString coerces numbers and booleans to text. The per-element catch skips only
				// entries that fail, such as out-of-range indexes, keeping the order of the rest.
				lists.add(jsonArray.getString(i));
			} catch (Exception e) {}
		}
		return lists;
	}
	
	@Override
	public String toString() {
		// Calls toString on ten of the tracking lists directly, so it needs them non-null. That
		// holds after fromJson, but a config whose lists were never set throws
		// NullPointerException here. Expiry appears twice in the output.
		return (decodeString("") + this.startDelay + StringKeys.decode("")
				+ skipDelay + decodeString("") + this.positionX
				+ StringKeys.decode("") + this.positionY + decodeString("")
				+ this.fullScreen + StringKeys.decode("") + this.maskAlpha
				+ decodeString("") + this.expiry + StringKeys.decode("")
				+ this.closeUrls + decodeString("") + this.clickUrls
				+ StringKeys.decode("") + this.expiry
				+ decodeString("") + this.lastShownTime
				+ StringKeys.decode("") + this.html
				+ decodeString("") + this.progress25Urls.toString()
				+ StringKeys.decode("") + this.progress50Urls.toString()
				+ decodeString("") + this.progress75Urls.toString()
				+ StringKeys.decode("") + this.muteUrls.toString()
				+ decodeString("") + this.unmuteUrls.toString()
				+ StringKeys.decode("") + this.fullscreenUrls.toString()
				+ decodeString("") + this.exitFullscreenUrls.toString()
				+ StringKeys.decode("") + this.acceptInvitationUrls.toString()
				+ decodeString("") + this.pauseUrls.toString()
				+ StringKeys.decode("") + this.resumeUrls.toString());
	}
	
	/**
	 * Applies an alternating XOR to each character, walking from the last character backwards.
	 * Because XOR with the same constant undoes itself, the same call both encodes and decodes.
	 * For a length-4 input, index 3 uses 0x29, index 2 uses 0x0D, index 1 uses 0x29 and index 0
	 * uses 0x0D.
	 */
	public static String decodeString( String x )
	{
        /**
         * 使用异或加密进行解密
         */
		 int len = x.length();
	     char[] result = new char[len];
	     while( len > 0 )
	     {
	         // Java evaluates the array index --len before the right-hand side, so charAt reads
	         // the same, already decremented position that is written.
	         result[--len] = (char)(x.charAt(len) ^ 0x29);
	         // Needed for odd lengths. For length 3, indices 2, 1 and 0 are filled, and after
	         // index 0 len is 0, so the second decrement would go to -1 without this break.
	         if(len <= 0 )
	        	 break;
	         result[--len] = (char)(x.charAt(len) ^ 0x0D);
	    }
	    return(new String(result));
	}
	
}
