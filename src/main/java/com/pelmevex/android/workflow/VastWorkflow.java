/*
 * Runs the VAST step of ad delivery for a VastAd. process merges the configured ad-call parameters
 * and overrides into the ad's query, then downloads and parses the VAST XML. It follows wrapper
 * redirects, carries their impression, tracking and click trackers into the final document, picks
 * an MP4 media URL and stores the serialized document on the ad. It then builds the ad call URL
 * and template, sets the creative, order and secondary line item ids to "0", and queues the video
 * and template assets in a FetchBatch. The batch's done callback runs enrichHtml, which fills the
 * template and marks the ad ready. Exceptions and dead ends hand the ad to delegate.
 */
package com.pelmevex.android.workflow;

import android.util.Log;

import com.pelmevex.android.tracking.MacroReplacer;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.api.AdAsset;
import com.pelmevex.android.service.config.Manifest;
import com.pelmevex.android.service.config.ParamMap;
import com.pelmevex.android.service.config.Template;
import com.pelmevex.android.service.config.VastConfig;
import com.pelmevex.android.service.script.ScriptManager;
import com.pelmevex.android.service.util.CreativeConfig;
import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.service.delivery.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Main class for the Vast workflow.
 *
 * Process:
 *  - load vast ad
 *  - check if its an ad wrapper
 *      - if ad wrapper, extract url and start over again
 *  - prepare ad call
 *  - cache media file
 *  - enrich html and call ad ready event
 */
public class VastWorkflow extends BaseAdStep {

    public VastWorkflow() {
        super("vast");
    }

    @Override
    public Ad process(Ad ad, HttpDownloader downloader) {

        // The cast sits outside the try, so an ad that is not a VastAd throws to the caller
        // instead of being delegated.
        final VastAd vastAd = (VastAd) ad;

        // Any exception from these steps, including the "no video found" RuntimeException, is
        // logged and the ad goes to delegate. The same ad object is returned either way; the
        // outcome is reported through its state and broadcasts.
        try {

            final QueryBuilder query = vastAd.getRequestParams();

            // Runs before applyOverrides, so the base ad-call URI parameters go into the query
            // first and the override entries are put after them.
            configureRequest(vastAd, downloader);

            applyOverrides(vastAd, query);

            // numTries starts at 1 and counts wrapper hops for the depth limit in loadVast.
            loadVast(query.toUri(), vastAd, downloader, 1);

            prepareAdCall(vastAd, downloader);

            // Runs after the ad call has been built and sent, so the header and query macros have
            // already used the real ids; only later readers of the macros see "0".
            resetTracking(vastAd, downloader);

            cacheMediaFiles(vastAd, downloader);

        } catch (Exception e) {
            MbLog.logServiceError("loadDone() failed", e);
            delegate(vastAd, downloader);
        }

        return vastAd;

    }

    /**
     * Resets all creative id/order id tracking
     */
    private void resetTracking(VastAd vastAd, HttpDownloader downloader) {
        // Setting "0" here overwrites the %CRID%, %ORDID% and %LINE_ITEM_ID% macros (the last
        // through the secondary setter), while creativeId and lineItemId keep their values.
        vastAd.setCreativeIdOverride("0");
        vastAd.setOrderId("0");
        vastAd.setSecondaryLineItemId("0");
    }

    /**
     * looks up the html template and prepares the ad call url.
     */
    private void prepareAdCall(VastAd vastAd, HttpDownloader downloader) {

        // CreativeConfig is given the VAST creative. lookupValue(null, null) supplies the
        // template, and resolveKey on the label and ad unit supplies the base URL that buildUrl
        // extends with the service's ad call parameters.
        CreativeConfig config = new CreativeConfig();
        config.setConfig(vastAd.getVastCreative());

        String template = config.lookupValue(null, null);
        vastAd.setUrl(buildUrl(config.resolveKey(vastAd.getLabel(), vastAd.getAdUnit()), PelmeVexService.getAdCallParams()));

        vastAd.setTemplate(template);

    }

    /**
     * helper method that builds the ad call url from a list of
     * key/value pairs
     */
    private String buildUrl(String baseUrl, Map<String ,String> args) {
        // Keys are added as they are and only values are URL-encoded, and every pair ends with
        // "&". For example, base B with {a="x y"} gives "B?a=x+y&", and an empty map gives "B?".
        // Only UnsupportedEncodingException is caught, so a null value throws out of buildUrl.
        String query = "";
        for (Map.Entry<String,String> entry : args.entrySet()) {
            try {
                query += (entry.getKey() + "=" +
                        URLEncoder.encode(entry.getValue(), "UTF-8") + "&");
            } catch (UnsupportedEncodingException e) {
                //#ignored
            }
        }
        return baseUrl + "?" + query;
    }

    /**
     * downloads the video and the template assets of the creative into the local file space
     */
    private void cacheMediaFiles(final VastAd vastAd, final HttpDownloader downloader) throws MalformedURLException {

        final AdAsset adAsset = downloader.getAssets();
        // An empty file-space path means storage is missing: the ad fails with code 10 and nothing
        // is queued.
        String filespace = adAsset.getUrl();
        if ("".equals(filespace)) {
            fail(vastAd, downloader, 10, "SD card is not available");
            return;
        }

        // The done callback runs enrichHtml and the failed callback runs delegate; this method
        // never calls either of them itself.
        Callback done = new Callback() {
            @Override
            public void onDone() {
                MbLog.logDebug("workflow", "proceeding with enrich html!");
                enrichHtml(vastAd, downloader);
            }
        };

        Callback failed = new Callback() {
            @Override
            public void onDone() {
                delegate(vastAd, downloader);
            }
        };

        // The batch is attached to the asset listener only after the video and all template assets
        // have been added.
        FetchBatch batch = new FetchBatch(done, failed);

        String srcvideo = vastAd.getXml();
        // Splitting on "/" drops trailing empty strings, so only a URL made entirely of slashes,
        // e.g. "///", gives zero parts. A null getXml throws here, and process catches it and
        // delegates.
        String[] parts = srcvideo.split("/");
        if(parts.length < 1) {
            MbLog.logDebug("vast", "could not split media file url into parts");
            delegate(vastAd, downloader);
            return;
        }

        // The local file name comes from the media URL through Manifest.urlToPath, placed under
        // the file space. setFile records it for the ^#video#^ replacement in enrichHtml.
        String videofile = Manifest.urlToPath(vastAd.getXml());
        File file = new File(filespace, videofile);
        vastAd.setFile(file);
        MbLog.logDebug("workflow", "videofile name is: " + file.getAbsolutePath());
        batch.add(new AssetEntry(vastAd.getXml(), file.getAbsolutePath(), 0));

        // The template is looked up in the session manifest by the creative's template id. If it
        // is missing, the ad is delegated and the batch is never attached.
        Long templateId = vastAd.getVastCreative().getTemplateId();
        Template t = downloader.getSession().getManifest().getTemplate(templateId);

        if (t == null) {
            MbLog.logDebug("vast", "could not find template for id " + templateId);
            delegate(vastAd, downloader);
        } else {
            List<String> files = t.getAssets();
            if (files!= null) {
                for (String url : files) {
                    String filepath = Manifest.urlToPath(url);
                    File assetFile = new File(filespace, filepath);
                    vastAd.addParam(url, "file://"+assetFile.getAbsolutePath());
                    batch.add(new AssetEntry(url, assetFile.getAbsolutePath(), 0));
                }
            }
            adAsset.setListener(batch);
        }

    }

    /**
     * fills the Vast HTML template with the ad specific values.
     */
    public void enrichHtml(VastAd vastAd, HttpDownloader downloader) {
        //does not delegate
        MbLog.logDebug("vast", "performing enrich html step of the vast ad call process");
        // Markers use the ^#name#^ form. The carets are escaped because replaceAll takes a regex,
        // whereas the later replace calls match literal text.
        String html = vastAd.getTemplate().replaceAll("\\^#zone#\\^", vastAd.getAdUnit())
            .replaceAll("\\^#site#\\^", downloader.getSession().getManifest().getDeveloper().getSite());

        String file = vastAd.getFile().getAbsolutePath();
        MbLog.logDebug("vast", "VideoFile Location: file://" + file);
        html = html.replaceAll("\\^#video#\\^", "file://" + file);
        html = html.replace("^#xml_doc#^", vastAd.getAdUrl2());

        Map<String, String> content = vastAd.getParams2();
        if (content != null) {
            // Each param key found in the template is replaced literally by its value, in the
            // map's iteration order.
            for (Map.Entry<String, String> p : content.entrySet()) {
                html = html.replace(p.getKey(), p.getValue());
            }
        }

        // javascript is fixed to false, so the <!--INJECT_JAVASCRIPT--> marker always becomes
        // ScriptManager's formatting of false.
        boolean javascript = false;
        html = html.replaceAll("<!--INJECT_JAVASCRIPT-->",
                ScriptManager.getInstance().formatBoolean(Boolean.valueOf(javascript)));

        vastAd.setHtml(html);
        // This is the success end of the workflow. markReady sets READY, which show requires, and
        // broadcasts the ready event.
        markReady(vastAd, downloader);

    }


    /**
     * resolves the macro values of the source map into the target map,
     * unresolved macros are skipped.
     */
    private void resolveMacros(Map<String,String> target, Map<String, String> source, Ad ad) {
        // Each entry is looked up in order: the global MacroReplacer value first, then the ad's
        // own macro table, then the raw value as a literal default. %RAND% becomes a random value.
        // An empty literal, or one that starts and ends with '%' such as "%FOO%", counts as an
        // unresolved macro and is dropped. A lone "%" is dropped too, because its first and last
        // character are the same '%'.
        for (Map.Entry<String,String> entry : source.entrySet()) {
            String value = MacroReplacer.getInstance().get(entry.getValue());
            if (value != null) {
                target.put(entry.getKey(), value);
            } else {
                value = ad.getMacro(entry.getValue());
                if (value != null) {
                    target.put(entry.getKey(), value);
                }
                else {
                    //default value
                    String pair = entry.getValue();
                    if ("%RAND%".equals(pair)) {
                        pair = MacroReplacer.randomValue();
                    }
                    // len is computed before the empty check, but charAt(len-1) is only reached
                    // when the length is above zero.
                    int len = pair.length();
                    boolean ignore = false;
                    if (pair.length() == 0) {
                        ignore = true;
                    } else if (pair.charAt(0) == '%' && pair.charAt(len-1) == '%') {
                        ignore = true;
                    }
                    if (!ignore) {
                        target.put(entry.getKey(), pair);
                    } else {
                        MbLog.logDebug("vast", "ignoring macro parameter value " + pair +
                                " for key " + entry.getKey() + " could not find match");
                    }
                }
            }
        }
    }

    /**
     * load the vast ad content
     */
    public void loadVast(URI url,VastAd vastAd, HttpDownloader downloader, int numTries) throws IOException, URISyntaxException, ParserConfigurationException, TransformerException, SAXException {

        MbLog.logDebug("vast", "ad call url: " + url);

        // External general and parameter entities are switched off. A parser that lacks these
        // features throws ParserConfigurationException, which is swallowed, and the parser keeps
        // its defaults.
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        try {
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        // Headers come from the creative's configured ad-call headers, resolved through
        // resolveMacros, so unresolved entries are not sent at all.
        HashMap<String,String> headers = new HashMap<String,String>();
        if (vastAd.getVastCreative().getAdCallHeaders() != null) {
            resolveMacros(headers, vastAd.getVastCreative().getAdCallHeaders(), vastAd);
        }

        InputStream inputStream = downloader.download(url, headers);

        Document doc;
        // The stream is closed even when parsing throws; the exception still propagates to
        // process.
        try {
            doc = docBuilder.parse(new InputSource(inputStream));
        } finally {
            inputStream.close();
        }
        doc.getDocumentElement().normalize();

        // Depth limit: the first call has numTries 1 and each wrapper hop adds 1. Documents 1 to 7
        // are handled; the 8th is downloaded and parsed, then delegated without being examined.
        if(numTries > 7) {
            delegate(vastAd, downloader);

        } else if (doc.getElementsByTagName("liverail").getLength() > 0) {
            // A document containing a liverail element is treated as final and read by
            // extractLinearVideo, which skips the wrapper handling.
            extractLinearVideo(doc, vastAd);

        } else {
            String redirectUrl = null;
            // VASTAdTagURL is tried first, then VASTAdTagURI. Either one marks this document as a
            // wrapper whose first tag URL is followed.
            NodeList nodeList = doc.getElementsByTagName("VASTAdTagURL");
            if (nodeList.getLength() == 0) {
                nodeList = doc.getElementsByTagName("VASTAdTagURI");
            }
            if (nodeList.getLength() > 0) {
                redirectUrl = nodeList.item(0).getTextContent();
                if(redirectUrl == null) {
                    delegate(vastAd, downloader);

                }

                // Trackers from each wrapper are collected on the ad before the redirect is
                // followed, so they can later be merged into the final inline document.
                nodeList = doc.getElementsByTagName("Impression");
                for (int t = 0; t < nodeList.getLength(); t++) {
                    Element elem = (Element) nodeList.item(t);
                    String tmp = getElementText(elem);
                    if (tmp != "") {
                        vastAd.addImpression(tmp);
                    }
                }

                nodeList = doc.getElementsByTagName("Tracking");
                for (int t = 0; t < nodeList.getLength(); t++) {
                    Element elem = (Element) nodeList.item(t);
                    String tmp = getElementText(elem);
                    String event = elem.getAttribute("event");
                    if (tmp != "") {
                        vastAd.addTrackingEvent(event, tmp);
                    }
                }

                nodeList = doc.getElementsByTagName("ClickTracking");
                for (int t = 0; t < nodeList.getLength(); t++) {
                    Element elem = (Element) nodeList.item(t);
                    String tmp = getElementText(elem);
                    if (tmp != "") {
                        vastAd.addClickThrough(tmp);
                    }
                }

                // Follow redirect
                loadVast(new URI(redirectUrl), vastAd, downloader, numTries + 1);

            } else {

                //// Add in the previously found impression entries
                for (ImpressionUrl imp : vastAd.getImpressions()) {
                    // In the final document, each saved impression is inserted as a CDATA
                    // Impression element before the current first Impression element. Saved A then
                    // B therefore end up as B, A, then the original entries. If the document has
                    // no Impression element, the saved entries are dropped.
                    Element el = doc.createElement("Impression");
                    CDATASection cdata = doc.createCDATASection(imp.getContent());
                    el.appendChild(cdata);

                    NodeList checkList = doc.getElementsByTagName("Impression");
                    if (checkList.getLength() > 0) {
                        checkList.item(0).getParentNode().insertBefore(el, checkList.item(0));
                    }
                }

                //Preserve previous tracking entries
                for (TrackingEntry t : vastAd.getTrackingEvents()) {
                    // Saved tracking entries are merged the same way, before the first Tracking
                    // element and in reverse order, with the event attribute copied. Without a
                    // Tracking element they are dropped.
                    Element el = doc.createElement("Tracking");
                    el.setAttribute("event", t.getEvent());
                    CDATASection cdata = doc.createCDATASection(t.getContent());
                    el.appendChild(cdata);

                    NodeList checkList = doc.getElementsByTagName("Tracking");
                    if (checkList.getLength() > 0) {
                        checkList.item(0).getParentNode().insertBefore(el, checkList.item(0));
                    }
                }

                // Click trackers are appended inside the first VideoClicks element, so they keep
                // their saved order. Without a VideoClicks element they are dropped.
                for (ClickThrough ct : vastAd.getClickThroughs()) {
                    Element el = doc.createElement("ClickTracking");
                    CDATASection cdata = doc.createCDATASection(ct.getUrl());
                    el.appendChild(cdata);

                    NodeList checkList = doc.getElementsByTagName("VideoClicks");
                    if (checkList.getLength() > 0) {
                        checkList.item(0).appendChild(el);
                    }
                }
                // The MP4 is read from the merged document, so the serialized copy stored on the
                // ad includes the carried-over trackers.
                extractMp4Video(doc, vastAd);

            }
        }
    }

    public void extractLinearVideo(Document doc, VastAd vastAd) throws TransformerException {
        //does not delegate


        String nodvideo = null;

        // Scans linear elements whose type attribute contains "video" and takes the text of the
        // first url child whose mimetype contains video/mp4. The break leaves only the inner loop,
        // so when several linear elements match, the last one wins.
        NodeList list = doc.getElementsByTagName("linear");
        for (int t = 0; t < list.getLength(); t++) {
            Element e = (Element) list.item(t);
            String attr = e.getAttribute("type");
            if (attr.contains("video")) {
                NodeList list2 = e.getElementsByTagName("url");
                for (int jj = 0; jj < list2.getLength(); jj++) {
                    Element e2 = (Element) list2.item(jj);
                    String mimeAttr = e2.getAttribute("mimetype");
                    if(mimeAttr.contains("video/mp4"))  {
                        nodvideo = getElementText(e2);
                        break;
                    }
                }
            }
        }

        if (nodvideo == null) {
            // With no match this throws, and process catches it and delegates.
            throw new RuntimeException("no video found!");

        } else {
            vastAd.setXml(nodvideo);

            // The whole document is serialized without an XML declaration or indentation, and CR
            // and LF are then removed, giving a single line that setAdUrl stores.
            Transformer xf = TransformerFactory.newInstance().newTransformer();
            xf.setOutputProperty(OutputKeys.INDENT, "no");
            xf.setOutputProperty(OutputKeys.METHOD, "xml");
            xf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            StringWriter writer = new StringWriter();
            xf.transform(new DOMSource(doc), new StreamResult(writer));
            String output = writer.getBuffer().toString().replaceAll("\n|\r", "");
            vastAd.setAdUrl(output);
        }
    }

    public void extractMp4Video(Document doc, VastAd vastAd) throws TransformerException {
        //does not delegate

        NodeList nodeList = doc.getElementsByTagName("MediaFile");
        // There is one slot per MediaFile element. Only elements whose type contains "mp4" fill
        // their slot; the others stay null.
        String[] mediaFiles = new String[nodeList.getLength()];
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element el = (Element) nodeList.item(i);
            String attr = el.getAttribute("type");
            if(attr.contains("mp4"))  {
                String temp = el.getTextContent().toString();
                // Control characters are stripped, then everything outside printable ASCII (which
                // also removes non-ASCII characters), and the result is trimmed. For example, a
                // URL wrapped in newlines and tabs becomes the bare URL.
                temp = temp.replaceAll("\\p{Cntrl}", "");
                temp = temp.replaceAll("[^\\p{Print}]","");
                temp = temp.trim();
                mediaFiles[i] = new String(temp);
            }

        }

        // The length equals the number of MediaFile elements, so this throws only when the
        // document has no MediaFile element.
        if(mediaFiles.length == 0) {
            throw new RuntimeException("no video found!");
        } else {
            //get first video that we could find -> we already filter by mp4
            String video = mediaFiles[0];
            // The first non-null slot, meaning the first mp4 MediaFile in document order, becomes
            // the video URL.
            for (String mediaFile : mediaFiles) {
                if (mediaFile != null) {
                    video = mediaFile;
                    break;
                }
            }
            vastAd.setXml(video);
            // Serialized the same way as in extractLinearVideo: a single line with no declaration
            // and CR and LF removed.
            Transformer xf = TransformerFactory.newInstance().newTransformer();
            xf.setOutputProperty(OutputKeys.INDENT, "no");
            xf.setOutputProperty(OutputKeys.METHOD, "xml");
            xf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            StringWriter writer = new StringWriter();
            xf.transform(new DOMSource(doc), new StreamResult(writer));
            String output = writer.getBuffer().toString().replaceAll("\n|\r", "");
            vastAd.setAdUrl(output);
        }
    }

    /**
     * Uses the same lookup order as resolveMacros but writes into the query: MacroReplacer first,
     * then the ad's macros, then the literal value unless it is empty or wrapped in '%'. A null
     * creative leaves the query untouched.
     */
    public void applyOverrides(VastAd vastAd, QueryBuilder query ) {

        VastConfig source = vastAd.getVastCreative();
        if (source == null) {
            MbLog.logDebug("vast", "warn... cannot map additional vast request args source is null");
            return;
        }

        //1. apply VAST tag request overrides
        for (Map.Entry<String,String> entry : source.getAdCallRequestArgs().entrySet()) {
            String value = MacroReplacer.getInstance().get(entry.getValue());
            Log.d("VastWorkflow", "pair =" + entry.getKey() + "=" + entry.getValue());
            if (value != null) {
                query.put(entry.getKey(), value);
            } else {
                value = vastAd.getMacro(entry.getValue());
                if (value != null) {
                    query.put(entry.getKey(), value);
                }
                else {
                    //default value
                    String pair = entry.getValue();
                    if ("%RAND%".equals(pair)) {
                        pair = MacroReplacer.randomValue();
                    }

                    int len = pair.length();
                    boolean ignore = false;
                    if (pair.length() == 0) {
                        ignore = true;
                    } else if (pair.charAt(0) == '%' && pair.charAt(len-1) == '%') {
                        ignore = true;
                    }
                    if (!ignore) {
                        query.put(entry.getKey(), pair);
                    } else {
                        MbLog.logDebug("vast", "ignoring macro parameter value " + pair +
                                " for key " + entry.getKey() + " could not find match");
                    }
                }
            }
        }// vast tag overrides


        //2. apply additional VAST tag request args
        for (ParamMap arg : source.getAdditionalAdCallParams().values()) {
            // Each additional value goes through replaceMacros as a whole string and is put unless
            // the result is null. These entries are put after the step-1 entries.
            Map<String, String> values = arg.getValues();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                String key = entry.getKey();
                String value = MacroReplacer.getInstance().replaceMacros(entry.getValue());
                if(value != null) {
                    query.put(key, value);
                }
            }
        }//vast request args loop
        Log.d("VastWorkflow", "finish setKeyVastOverrides");
    }

    public void configureRequest(VastAd vastAd, HttpDownloader downloader) {

        // The ad's config must be a VastConfig set through setConfig before process runs.
        // Otherwise the cast or the null access throws, and process delegates the ad. Its ad-call
        // URI parameters seed the request.
        VastConfig config = (VastConfig) vastAd.getConfig();
        vastAd.getRequestParams().putAll(config.getAdCallUri());
    }

    /**
     * Returns the first text or CDATA child whose content is not blank, without trimming it, or ""
     * when there is none. Comments are CharacterData in the DOM, so a non-blank comment child can
     * also be returned.
     */
    public static String getElementText(Element e){
        // in case there is a cdata section
        NodeList node = e.getChildNodes();
        for(int i=0; i<node.getLength(); ++i){
            if(node.item(i) instanceof CharacterData){
                CharacterData child = (CharacterData)node.item(i);
                String data= child.getData();
                if (data!= null && data.trim().length()>0) {
                    return child.getData();
                }
            }
        }
        return "";
    }

}
