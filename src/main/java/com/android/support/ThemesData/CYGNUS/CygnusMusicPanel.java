/*
 * Embeds SoundCloud in a menu panel using two WebViews: a search browser that shows SoundCloud
 * pages, and a player that hosts the SoundCloud embed widget for one chosen track. build adds the
 * controls and both browsers to a layout, creating the browsers once and reattaching them on later
 * builds. Track links tapped or visited in the search browser are normalized by trackUrl and
 * passed to loadTrack, which hides the search page and writes widget HTML into the player. The
 * widget reports its events as console messages; these update the playing flag and are forwarded
 * to SoundCloudMusicService, which drives play and pause through the Controls interface.
 */
package com.android.support.ThemesData.CYGNUS;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.support.SoundCloudMusicService;
import com.android.support.CompatUtils;

import java.util.Arrays;
import java.util.List;

final class CygnusMusicPanel implements SoundCloudMusicService.Controls {
    private final CygnusShared shared;
    private final SharedPreferences prefs;
    /**
     * Base URL given to the player page; onConsoleMessage only accepts messages whose source
     * equals it, so logs from other frames are ignored.
     */
    private final String origin;
    private WebView player;
    private WebView searchBrowser;
    private TextView status;
    /**
     * Normalized URL of the track in the player; loadTrack compares against it to resume instead
     * of reloading, and destroy clears it.
     */
    private String currentTrack;
    /**
     * Last search page; showSearch replaces it, and the reload button and show reopen it.
     */
    private String searchUrl = "https://soundcloud.com/search/sounds?q=nh%E1%BA%A1c";
    /**
     * True while the search browser holds a real page rather than the blank one; it gates
     * releaseSearchPage and onPageFinished.
     */
    private boolean searchLoaded;
    /**
     * Set by the first show and never cleared, so only the first show of this object can autoplay
     * the saved track.
     */
    private boolean initialized;
    /**
     * Mirrors the widget state as reported by console messages; the play/pause button toggles on
     * it.
     */
    private boolean playing;

    public CygnusMusicPanel(CygnusShared shared) {
        this.shared = shared;
        // Stores the autoplay switch under "auto" and the last loaded track under "last".
        prefs = shared.context.getSharedPreferences("cygnus_soundcloud", Context.MODE_PRIVATE);
        origin = "https://" + shared.context.getPackageName() + ".soundcloud-menu.local/";
    }

    public void build(LinearLayout root) {
        TextView head = new TextView(shared.context);
        head.setText("NHẠC • SOUNDCLOUD");
        head.setTextColor(shared.MenuStyle.getAccentColor());
        head.setTextSize(16);
        root.addView(head);

        LinearLayout controls = new LinearLayout(shared.context);
        controls.addView(button("Tìm / Dán link", v -> showSearch()), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The flag changes only when the widget reports an event, so a click before the widget has
        // loaded calls play.
        controls.addView(button("Phát / Dừng", v -> { if (playing) pause(); else play(); }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        controls.addView(button("Tải lại", v -> openSearchPage()), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(controls);

        Switch auto = new Switch(shared.context);
        auto.setText("Tự phát bài đã lưu lần đầu mở mục Nhạc");
        auto.setTextColor(shared.MenuStyle.getPrimaryTextColor());
        auto.setChecked(prefs.getBoolean("auto", false));
        // Saved at once; show reads it the first time the panel opens.
        auto.setOnCheckedChangeListener((b, checked) -> prefs.edit().putBoolean("auto", checked).apply());
        root.addView(auto);

        status = new TextView(shared.context);
        status.setTextColor(shared.MenuStyle.getPrimaryTextColor());
        status.setText("Tìm nhạc rồi chạm TÊN BÀI để phát. Nhạc tiếp tục khi chuyển tab hoặc thu nhỏ menu.");
        root.addView(status);

        // The browsers outlive a single build so playback continues across rebuilds; they are
        // created only on the first build or after destroy.
        if (player == null) createBrowsers();

        // A view can have only one parent, so each browser is removed from its old layout before
        // addView.
        detach(player);
        detach(searchBrowser);
        // 166dp matches the iframe height in loadTrack's HTML.
        root.addView(player, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(166)));
        root.addView(searchBrowser, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(300)));
    }

    public void show() {
        // Nothing to show before build has created the browsers or after destroy.
        if (player == null || disposed) return;
        if (initialized) {
            // On later shows, the search page is reopened only if no track is loaded and the page
            // was released, for example by hide.
            if (currentTrack == null && !searchLoaded) openSearchPage();
            return;
        }
        initialized = true;
        String last = prefs.getString("last", "");
        // The saved value must still pass trackUrl before it is loaded; otherwise the search page
        // opens.
        if (prefs.getBoolean("auto", false) && trackUrl(last) != null) loadTrack(last);
        else openSearchPage();
    }

    public void hide() {
        // Only the search page is released; the player keeps running so music continues.
        releaseSearchPage();
    }

    public void destroy() {
        disposed = true;
        playing = false;
        // The next build makes empty browsers, so nothing counts as loaded any more.
        currentTrack = null;
        searchLoaded = false;
        // Unregisters from the service before the browsers go away, so the service stops calling
        // play and pause on this panel.
        SoundCloudMusicService.disconnect(shared.context, this);
        if (player != null) {
            detach(player);
            player.stopLoading();
            player.destroy();
            player = null;
        }
        if (searchBrowser != null) {
            detach(searchBrowser);
            searchBrowser.stopLoading();
            searchBrowser.destroy();
            searchBrowser = null;
        }
    }

    @Override
    public void pause() {
        // The guard skips the call until the widget script has created window.sc.
        if (player != null && !disposed) player.evaluateJavascript("if(window.sc)sc.pause();", null);
    }

    @Override
    public void play() {
        if (player != null && !disposed) player.evaluateJavascript("if(window.sc)sc.play();", null);
    }

    private WebView browser() {
        WebView web = new WebView(shared.context);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        // Lets the widget's auto_play start without a tap.
        web.getSettings().setMediaPlaybackRequiresUserGesture(false);
        web.getSettings().setAllowFileAccess(false);
        web.getSettings().setAllowContentAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) CompatUtils.lowerWebViewPriority(web);
        web.setBackgroundColor(shared.MenuStyle.getMenuBgColor());
        web.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                // While a finger is down, the parent is told not to intercept, so the page scrolls
                // inside the menu; UP or CANCEL hands control back.
                if (v.getParent() != null) v.getParent().requestDisallowInterceptTouchEvent(e.getActionMasked() != MotionEvent.ACTION_UP && e.getActionMasked() != MotionEvent.ACTION_CANCEL);
                // Returning false lets the WebView still handle the touch.
                return false;
            }
        });
        return web;
    }

    private Button button(String label, View.OnClickListener click) {
        Button b = new Button(shared.context);
        b.setText(label);
        b.setOnClickListener(click);
        return b;
    }

    /**
     * Set by destroy and cleared by createBrowsers; every entry point checks it.
     */
    private boolean disposed;

    private void createBrowsers() {
        disposed = false;
        SoundCloudMusicService.connect(this);
        player = browser();
        useDesktopBrowser(player);
        player.setWebViewClient(new WebViewClient() {
            // Older overload: lets navigation continue only to the widget and API hosts and
            // cancels everything else.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                return !"w.soundcloud.com".equals(host) && !"api.soundcloud.com".equals(host);
            }
            @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Newer overload: cancels every main-frame navigation so the generated player page
                // stays loaded, while subframe loads such as the widget iframe go through.
                return request.isForMainFrame();
            }
        });
        player.setWebChromeClient(new WebChromeClient() {
            @Override public boolean onConsoleMessage(ConsoleMessage message) {
                // Returning false leaves unmatched messages to the default console handling.
                if (!origin.equals(message.sourceId()) || disposed) return false;
                if ("SC_MENU_PLAY".equals(message.message())) {
                    playing = true;
                    // If the report throws, playback in the WebView continues and only the status
                    // text shows the failure.
                    try { SoundCloudMusicService.report(shared.context, true); }
                    catch (RuntimeException ignored) { status.setText("Không khởi động được phát nền. Kiểm tra service/quyền trong APK."); }
                    return true;
                }
                if ("SC_MENU_PAUSE".equals(message.message())) {
                    playing = false;
                    try { SoundCloudMusicService.report(shared.context, false); }
                    catch (RuntimeException ignored) { status.setText("Không cập nhật được thông báo phát nền."); }
                    return true;
                }
                if ("SC_MENU_ERROR".equals(message.message())) {
                    // An error counts as stopped, so the next toggle press calls play.
                    playing = false;
                    try { SoundCloudMusicService.report(shared.context, false); }
                    catch (RuntimeException ignored) {}
                    status.setText("Bài này không phát được hoặc không cho phép nhúng. Thử bài khác.");
                    return true;
                }
                return false;
            }
        });
        searchBrowser = browser();
        useDesktopBrowser(searchBrowser);
        // A wide viewport with overview mode lets the desktop layout be scaled down to the view.
        searchBrowser.getSettings().setUseWideViewPort(true);
        searchBrowser.getSettings().setLoadWithOverviewMode(true);
        searchBrowser.getSettings().setBuiltInZoomControls(true);
        searchBrowser.getSettings().setDisplayZoomControls(false);
        searchBrowser.setWebChromeClient(new WebChromeClient());
        searchBrowser.setWebViewClient(new WebViewClient() {
            private boolean navigate(String url) {
                Uri uri = Uri.parse(url);
                // Mobile-host links are reloaded on the main host with the same path, keeping the
                // desktop site.
                if ("m.soundcloud.com".equals(uri.getHost())) {
                    searchBrowser.loadUrl(uri.buildUpon().authority("soundcloud.com").build().toString());
                    return true;
                }
                // Track and playlist links go to the player instead of opening in the search
                // browser.
                String track = trackUrl(url);
                if (track != null) { loadTrack(track); return true; }
                // Other SoundCloud pages stay inline; anything else is blocked.
                return !soundCloudUrl(url);
            }
            // Catches track pages reached without a normal navigation, such as script-driven
            // history changes, that the override methods do not see.
            @Override public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                String track = trackUrl(url);
                if (track != null) loadTrack(track);
            }
            @Override public void onPageFinished(WebView view, String url) {
                // Skips the blank page loaded by releaseSearchPage and any page that is not
                // SoundCloud.
                if (disposed || !searchLoaded || !soundCloudUrl(url)) return;
                // Lay the page out 960px wide and scale it down to fit the view.
                float density = shared.context.getResources().getDisplayMetrics().density;
                // A view 990px wide at density 2.75 is 360dp, so fit is 360/960 = 0.375; views
                // wider than 960dp clamp to 1, and views narrower than 240dp clamp to 0.25.
                float fit = Math.max(0.25f, Math.min(1.0f, view.getWidth() / density / 960.0f));
                String viewport = "width=960,initial-scale=" + Float.toString(fit)
                    + ",minimum-scale=0.25,maximum-scale=3,user-scalable=yes";
                // Updates the page's viewport meta tag, creating one if the page has none.
                view.evaluateJavascript("(function(){var m=document.querySelector('meta[name=viewport]');if(!m){m=document.createElement('meta');m.name='viewport';document.head.appendChild(m);}m.content='" + viewport + "';})()", null);
                // Installs the title-click handler and the sign-in prompt closer on each finished
                // SoundCloud page.
                if (soundCloudUrl(url)) view.evaluateJavascript(dismissAccountPromptScript(), null);
                status.setText("Chạm TÊN BÀI trong kết quả để phát. Nếu trang trống, bấm Tải lại hoặc dán link bài.");
            }
            @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors in subresources are ignored; only a failed main page changes the status.
                if (request.isForMainFrame() && !disposed) status.setText("Không tải được SoundCloud: " + error.getDescription() + ". Bấm Tải lại.");
            }
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) { return navigate(url); }
            @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Subframe requests are never overridden; main-frame requests go through navigate.
                return request.isForMainFrame() && navigate(request.getUrl().toString());
            }
        });
    }

    private void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    /**
     * The script installs, once per page through a window flag, a capture-phase click handler that
     * turns clicks on a track title, or on its row's play button, into navigation to the title's
     * link when that link is https on the main host; navigate then routes it to the player. On
     * every run it also disconnects any earlier observer and recreates a MutationObserver that
     * clicks the enabled close button of each visible auth modal, batching bursts of mutations
     * into one setTimeout.
     */
    private static String dismissAccountPromptScript() {
        return "(function(){"
            + "if(window.__menuTrackClickHandler)return;"
            + "window.__menuTrackClickHandler=function(e){"
            + "var el=e.target instanceof Element?e.target:null;"
            + "if(!el)return;"
            + "var title=el.closest('a.soundTitle__title');"
            + "var play=el.closest('.soundTitle__playButton .playButton');"
            + "if(!title&&play){var row=play.closest('.soundTitle__titleContainer');if(row)title=row.querySelector('a.soundTitle__title');}"
            + "if(!title||!title.href)return;"
            + "var u=new URL(title.href,location.href);"
            + "if(u.protocol!=='https:'||u.hostname!=='soundcloud.com')return;"
            + "e.preventDefault();e.stopImmediatePropagation();"
            + "window.location.href=u.href;"
            + "};"
            + "document.addEventListener('click',window.__menuTrackClickHandler,true);"
            + "if(window.__menuAccountPromptObserver)window.__menuAccountPromptObserver.disconnect();"
            + "if(window.__menuAccountPromptTimer)clearInterval(window.__menuAccountPromptTimer);"
            + "function closePrompt(){document.querySelectorAll('.modal.auth-modal').forEach(function(m){if(!m.getClientRects().length)return;var b=m.querySelector('button.modal__closeButton');if(b&&!b.disabled)b.click();});}"
            + "var queued=false;window.__menuAccountPromptObserver=new MutationObserver(function(){if(queued)return;queued=true;setTimeout(function(){queued=false;closePrompt();},0);});"
            + "window.__menuAccountPromptObserver.observe(document.documentElement,{childList:true,subtree:true});closePrompt();"
            + "})()";
    }

    private int dp(int dp) {
        // Truncates toward zero, so 166dp at density 2.75 gives 456px.
        return (int)(dp * shared.context.getResources().getDisplayMetrics().density);
    }

    private void loadTrack(String url) {
        if (disposed || player == null) return;
        // Releasing the search page leaves only the player active once a track is chosen.
        releaseSearchPage();
        // Choosing the loaded track again resumes it instead of reloading the widget.
        if (url.equals(currentTrack)) { play(); return; }
        currentTrack = url;
        // Saved so show can autoplay it next time.
        prefs.edit().putString("last", url).apply();
        // Uri.encode turns the whole track URL into one query value for the widget.
        String widget = "https://w.soundcloud.com/player/?url=" + Uri.encode(url)
            + "&auto_play=true&visual=false&show_artwork=false&show_comments=false"
            + "&show_user=false&show_reposts=false&show_teaser=false";
        // The widget URL sits inside an HTML attribute, so each & is written as &amp;. The browser
        // decodes it back before requesting the iframe.
        String iframeSrc = widget.replace("&", "&amp;");
        // The page binds widget events to console logs read by the player's chrome client; FINISH
        // is logged as a pause, and window.sc is what play and pause call.
        String html = "<!doctype html><html><head><meta name='viewport' content='width=device-width,initial-scale=1'></head>"
            + "<body style='margin:0;background:#15171b'>"
            + "<iframe id='sc' width='100%' height='166' scrolling='no' frameborder='0' allow='autoplay' src='" + iframeSrc + "'></iframe>"
            + "<script src='https://w.soundcloud.com/player/api.js'></script>"
            + "<script>window.sc=SC.Widget(document.getElementById('sc'));"
            + "sc.bind(SC.Widget.Events.PLAY,function(){console.log('SC_MENU_PLAY');});"
            + "sc.bind(SC.Widget.Events.PAUSE,function(){console.log('SC_MENU_PAUSE');});"
            + "sc.bind(SC.Widget.Events.FINISH,function(){console.log('SC_MENU_PAUSE');});"
            + "sc.bind(SC.Widget.Events.ERROR,function(){console.log('SC_MENU_ERROR');});"
            + "</script></body></html>";
        // The base URL must equal origin, or onConsoleMessage rejects the widget's messages.
        player.loadDataWithBaseURL(origin, html, "text/html", "UTF-8", null);
        status.setText("Chạm Play trên trình phát nếu bài chưa tự chạy. Điều khiển từ thông báo; bấm Tìm / Dán link để đổi bài.");
    }

    private void openSearchPage() {
        if (disposed || searchBrowser == null) return;
        searchBrowser.setVisibility(View.VISIBLE);
        // Undoes the onPause from releaseSearchPage.
        searchBrowser.onResume();
        // Set before loading so onPageFinished accepts the new page.
        searchLoaded = true;
        searchBrowser.loadUrl(searchUrl);
    }

    private void releaseSearchPage() {
        // Returns early if the page is already released, so repeated hide calls do no work.
        if (searchBrowser == null || !searchLoaded) return;
        searchLoaded = false;
        searchBrowser.setVisibility(View.GONE);
        searchBrowser.stopLoading();
        // Loading a blank page drops the SoundCloud page and its scripts; onPause then pauses the
        // WebView.
        searchBrowser.loadUrl("about:blank");
        searchBrowser.onPause();
    }

    private void showSearch() {
        final EditText input = new EditText(shared.context);
        input.setSingleLine(true);
        input.setHint("Tên bài, ca sĩ hoặc link SoundCloud đầy đủ");
        Dialog dialog = new AlertDialog.Builder(shared.context)
            .setTitle("Tìm nhạc SoundCloud")
            .setView(input)
            .setNegativeButton("Huỷ", null)
            .setPositiveButton("Tìm / Phát", (d, which) -> {
                String value = input.getText().toString().trim();
                // Blank input closes the dialog with no change.
                if (value.isEmpty()) return;
                // A pasted track or playlist link plays directly; any other text becomes a search
                // query.
                String track = trackUrl(value);
                if (track != null) loadTrack(track);
                else { searchUrl = "https://soundcloud.com/search/sounds?q=" + Uri.encode(value); openSearchPage(); }
            }).create();
        // When the menu runs as an overlay, the dialog needs an overlay window type; O and later
        // use TYPE_APPLICATION_OVERLAY, earlier versions TYPE_PHONE.
        if (shared.overlayRequired && dialog.getWindow() != null) dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        dialog.show();
        input.requestFocus();
        // Keeps the keyboard open for typing right away.
        if (dialog.getWindow() != null) dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private static boolean soundCloudUrl(String value) {
        Uri u = Uri.parse(value);
        String host = u.getHost();
        // Only https on the main, www or m host counts; http links and other hosts are rejected.
        return "https".equals(u.getScheme()) && host != null && (host.equals("soundcloud.com") || host.equals("www.soundcloud.com") || host.equals("m.soundcloud.com"));
    }

    private static String trackUrl(String value) {
        if (!soundCloudUrl(value)) return null;
        Uri u = Uri.parse(value);
        List<String> s = u.getPathSegments();
        // Accepts user/track with two segments or user/sets/playlist with three; for example,
        // artist/song passes and artist alone fails.
        if (!(s.size() == 2 || (s.size() == 3 && "sets".equals(s.get(1))))) return null;
        // First segments that name site sections rather than users are refused.
        List<String> blocked = Arrays.asList("search", "discover", "you", "charts", "upload", "pages", "settings", "terms-of-use", "privacy", "signin", "stations", "stream");
        if (blocked.contains(s.get(0))) return null;
        // User subpages such as artist/likes are not tracks.
        if (s.size() == 2 && Arrays.asList("tracks", "albums", "sets", "reposts", "likes", "followers", "following", "popular-tracks").contains(s.get(1))) return null;
        // Normalizes to https on the main host and drops the fragment while keeping the query, so
        // a www-host artist/song#t=1 becomes the main-host artist/song.
        return u.buildUpon().scheme("https").authority("soundcloud.com").fragment(null).build().toString();
    }

    private void useDesktopBrowser(WebView web) {
        String agent = web.getSettings().getUserAgentString();
        // Replaces the first parenthesized platform token with a desktop Windows one and drops the
        // Mobile and Version/4.0 markers, so SoundCloud serves its desktop pages.
        agent = agent.replaceFirst("\\([^)]*\\)", "(Windows NT 10.0; Win64; x64)")
            .replace(" Mobile", "").replace(" Version/4.0", "");
        web.getSettings().setUserAgentString(agent);
    }

}
