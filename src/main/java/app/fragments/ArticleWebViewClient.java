/*
 * Hooks into the article WebView's loading. It answers favicon requests with an empty response and
 * serves the current article's featured image straight from the image pipeline's main file cache
 * when it is there. It also sends tapped links to the fragment's listener. Both
 * shouldInterceptRequest overloads go through interceptArticleRequest, and a null result lets the
 * WebView fetch the resource normally; load errors are only logged.
 */
package app.fragments;

import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.billing.Logger;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

public final class ArticleWebViewClient extends WebViewClient {
    public final ArticleFragment fragment;

    public ArticleWebViewClient(final ArticleFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns a ready response, or null to let the request load as usual.
     */
    public final WebResourceResponse interceptArticleRequest(String url) {
        // Any URL ending in favicon.ico gets an empty answer, so no request goes out for it; on
        // Lollipop and later the answer carries status 204 No Content.
        if (url.endsWith("favicon.ico")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return new WebResourceResponse(null, null, HttpURLConnection.HTTP_NO_CONTENT, "No Content", null, null);
            } else {
                return new WebResourceResponse(null, null, null);
            }
        }

        // Only the current article's featured image is looked up in the cache; other images load
        // normally.
        if (fragment.article != null && url.equals(fragment.article.featuredImageUrl)) {
            ImageRequest imageRequest = ImageRequest.fromUri(url);
            if (imageRequest == null) return null;

            // The key is the request's source URI string; a miss under this key means the image
            // loads from the network.
            SimpleCacheKey cacheKey = new SimpleCacheKey(imageRequest.getSourceUri().toString());
            FileBinaryResource resource;
            try {
                // Any failure here, including a cache resource that is not a FileBinaryResource,
                // falls back to a normal load.
                resource = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                if (resource == null) return null;

            } catch (Exception e) {
                return null;
            }

            File file = resource.getFile();
            FileInputStream fileInputStream;
            try {
                // The open stream is handed to the WebResourceResponse, and the WebView reads the
                // image from it.
                fileInputStream = new FileInputStream(file);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
            // If no extension is found, the query part is dropped and the lookup is tried again. A
            // URL that does not parse leaves the extension empty.
            if (fileExtension == null || fileExtension.length() == 0) {
                try {
                    URI uri = new URI(url);
                    uri = new URI(
                            uri.getScheme(),
                            uri.getAuthority(),
                            uri.getPath(),
                            null, // Ignore the query part of the input url
                            uri.getFragment());

                    String urlWithoutQuery = uri.toString();
                    fileExtension = MimeTypeMap.getFileExtensionFromUrl(urlWithoutQuery);
                } catch (URISyntaxException e) {
                    // Do nothing
                }
            }

            String mimeType = null;
            // A missing or unknown extension gives a null MIME type in the response.
            if (fileExtension != null && fileExtension.length() != 0) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            }

            return new WebResourceResponse(mimeType, null, fileInputStream);
        }

        return null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug(ArticleFragment.TAG, "shouldOverrideUrlLoading: " + url);
        // With a listener, the tap is consumed by returning true and the WebView does not
        // navigate; without one, the default handling applies.
        if (this.fragment.urlClickListener != null) {
            this.fragment.urlClickListener.onUrlClicked(url);
            return true;
        }
        // Otherwise allow the OS to handle it
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        WebResourceResponse response = interceptArticleRequest(url);
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
        WebResourceResponse response = interceptArticleRequest(request.getUrl().toString());
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String url) {
        super.onReceivedError(view, errorCode, description, url);
        Logger.error(ArticleFragment.TAG, String.format("WebView request: %s error: %s", url, description));
    }

    @Override
    public final void onReceivedError(final WebView view, final WebResourceRequest req, final WebResourceError rerr) {
        super.onReceivedError(view, req, rerr);
        Logger.error(ArticleFragment.TAG, String.format("WebView request: %s error: %s", req.getUrl(), rerr.getDescription()));
    }
}
