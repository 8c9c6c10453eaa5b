/*
 * Reads and writes player settings as an XML document whose PEConfig root holds one text element
 * per setting, plus two groups, logOutput and localCache, that each hold child elements.
 * getConfigItems walks the document with a pull parser, matches tag names case-insensitively and
 * pushes parsed values into the given PEPlayerSetting through its setters. saveConfigItems reads
 * the same values through the getters and writes them under the same tag names, so a saved file
 * can be read back. logLevel and playSpeed are neither written nor read. Both methods close the
 * stream they are given when they finish normally.
 */
package com.huawei.PEPlayer;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class PEConfigReadWriter {

    /**
     * Settings that are missing from the input, or whose text is empty, are skipped, so the
     * matching field keeps whatever it held before. Numeric text goes through Integer.parseInt, so
     * text such as "abc" or "1.5" throws NumberFormatException out of this method.
     */
    public static void getConfigItems(InputStream inputStream, PEPlayerSetting configItems) throws XmlPullParserException,IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, "utf-8");
        int eventType = parser.getEventType();

        // Name of the enclosing group tag (logOutput / localCache) while inside it
        String tagName = null;
        // Each pass handles the current event and then advances with next(). The nextText() calls
        // inside the switch already leave the parser on the element's END_TAG, so the following
        // next() steps past that closing tag.
        while(eventType != XmlPullParser.END_DOCUMENT){
            // getName() gives null for non-tag events, but nodeName is only dereferenced in the
            // START_TAG and END_TAG cases.
            String nodeName=parser.getName();

            switch(eventType){
                case XmlPullParser.START_TAG:
                    // For leaf settings, nextText() returns the element's text and moves to its
                    // END_TAG; for example, <videoDecoderType>2</videoDecoderType> calls
                    // setVideoDecoderType(2).
                    if(nodeName.equalsIgnoreCase("videoDecoderType")){
                        String videoDecoderType = parser.nextText();
                        if(videoDecoderType != null && !"".equals(videoDecoderType)){
                            configItems.setVideoDecoderType(Integer.parseInt(videoDecoderType));
                        }
                    }

                    if(nodeName.equalsIgnoreCase("audioDecoderType")){
                        String audioDecoderType = parser.nextText();
                        if(audioDecoderType != null && !"".equals(audioDecoderType)) {
                            configItems.setAudioDecoderType(Integer.parseInt(audioDecoderType));
                        }
                    }

                    if(nodeName.equalsIgnoreCase("videoRenderType")){
                        String videoRenderType = parser.nextText();
                        if(videoRenderType != null && !"".equals(videoRenderType)) {
                            // The ID setter also derives the render type name: 0 gives OPENGLES
                            // and 1 gives SKIA.
                            configItems.setVideoRenderID(Integer.parseInt(videoRenderType));
                        }
                    }

                    if(nodeName.equalsIgnoreCase("audioRenderType")){
                        String audioRenderType = parser.nextText();
                        if(audioRenderType != null && !"".equals(audioRenderType)) {
                            configItems.setAudioRenderID(Integer.parseInt(audioRenderType));
                        }
                    }

                    // Entering a group only records its name and then breaks out of the switch.
                    // nextText() throws on an element that holds child elements, so none of the
                    // checks below may run for the group tag itself.
                    if(nodeName.equalsIgnoreCase("logOutput")){
                        tagName = nodeName;
                        break;
                    }

                    // Inside logOutput, each child's text is consumed. flag becomes the log output
                    // type and value becomes the log path.
                    if(tagName != null && tagName.equalsIgnoreCase("logOutput")){
                        String text = parser.nextText();
                        if(text != null && !"".equals(text)){
                            if(nodeName.equalsIgnoreCase("flag")){
                                configItems.setOutlogType(Integer.parseInt(text));
                            }
                            else if(nodeName.equalsIgnoreCase("value")){
                                configItems.setOutlogPath(text);
                            }
                        }
                    }

                    if(nodeName.equalsIgnoreCase("cpuMonitor")){
                        String cpuMonitor = parser.nextText();
                        if(cpuMonitor != null && !"".equals(cpuMonitor)) {
                            configItems.setCpuMonitor(Integer.parseInt(cpuMonitor));
                        }
                    }

                    if(nodeName.equalsIgnoreCase("getCurFPS")){
                        String curFPS = parser.nextText();
                        if(curFPS != null && !"".equals(curFPS)) {
                            configItems.setCurFPS(Integer.parseInt(curFPS));
                        }
                    }

                    if(nodeName.equalsIgnoreCase("CCSubtitle")){
                        String ccSubtitle = parser.nextText();
                        if(ccSubtitle != null && !"".equals(ccSubtitle)) {
                            configItems.setCCFlg(Integer.parseInt(ccSubtitle));
                        }
                    }

                    if(nodeName.equalsIgnoreCase("localCache")){
                        tagName = nodeName;
                        break;
                    }

                    // localCache follows the same pattern:
                    // <localCache><flag>1</flag><valueTime>30</valueTime></localCache> sets the
                    // cache flag to 1 and the time length to 30. Because the recorded group is
                    // checked first, the same flag tag means a different setting under each group.
                    if(tagName != null && tagName.equalsIgnoreCase("localCache")){
                        String text = parser.nextText();
                        if(text != null && !"".equals(text)){
                            if(nodeName.equalsIgnoreCase("flag")){
                                configItems.setLocalCacheFlg(Integer.parseInt(text));
                            }
                            if(nodeName.equalsIgnoreCase("valueTime")){
                                configItems.setLocalCacheTimeLength(Integer.parseInt(text));
                            }
                            if(nodeName.equalsIgnoreCase("valuePath")){
                                configItems.setLocalCachePath(text);
                            }
                        }
                    }

                    if(nodeName.equalsIgnoreCase("setMaxBitrate")){
                        String text = parser.nextText();
                        if(text != null && !"".equals(text)) {
                            configItems.setMaximumBitrate(Integer.parseInt(text));
                        }
                    }

                    if(nodeName.equalsIgnoreCase("subtitleDisMode")){
                        String text = parser.nextText();
                        if(text != null && !"".equals(text)) {
                            configItems.setSubtlDisplayMode(Integer.parseInt(text));
                        }
                    }

                    if(nodeName.equalsIgnoreCase("setTrackBufferTime")){
                        String text = parser.nextText();
                        if(text != null && !"".equals(text)) {
                            configItems.setTrackBufferTime(Integer.parseInt(text));
                        }
                    }

                    if(nodeName.equalsIgnoreCase("setLogcat")){
                        String text = parser.nextText();
                        if(text != null && !"".equals(text)) {
                            configItems.setLogcatFlag(Integer.parseInt(text));
                        }
                    }

                    break;
                // A closing tag clears tagName only when it matches the recorded group. Without
                // this reset, a later flag tag outside the group would still be taken as a group
                // child.
                case XmlPullParser.END_TAG:
                    if(tagName != null && tagName.equalsIgnoreCase("logOutput") && nodeName.equalsIgnoreCase("logOutput")){
                        tagName = null;
                    }
                    if(tagName != null && tagName.equalsIgnoreCase("localCache") && nodeName.equalsIgnoreCase("localCache")){
                        tagName = null;
                    }
                    if(tagName != null && tagName.equalsIgnoreCase("playFormat") && nodeName.equalsIgnoreCase("playFormat")){
                        tagName = null;
                    }
                    if(tagName != null && tagName.equalsIgnoreCase("setMaxBitrate") && nodeName.equalsIgnoreCase("setMaxBitrate")){
                        tagName = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }

        // This line runs only once END_DOCUMENT is reached; an exception thrown earlier leaves the
        // method before it.
        inputStream.close();
    }

    /**
     * Writes each persisted field in a fixed order, with int fields turned into text by
     * String.valueOf, so 0 is written as "0". After endDocument the stream is flushed and closed,
     * and the caller cannot write to it again.
     */
    public static void saveConfigItems(OutputStream os, PEPlayerSetting configItems) throws IllegalArgumentException,
            IllegalStateException, IOException {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(os, "UTF-8");
        // Writes the XML declaration with the UTF-8 encoding and standalone set to true.
        serializer.startDocument("UTF-8",true);
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

        serializer.startTag(null, "PEConfig");
        serializer.startTag(null, "videoDecoderType");
        serializer.text(String.valueOf(configItems.getVideoDecoderType()));
        serializer.endTag(null, "videoDecoderType");

        serializer.startTag(null, "audioDecoderType");
        serializer.text(String.valueOf(configItems.getAudioDecoderType()));
        serializer.endTag(null, "audioDecoderType");

        serializer.startTag(null, "videoRenderType");
        serializer.text(String.valueOf(configItems.getVideoRenderID()));
        serializer.endTag(null, "videoRenderType");

        serializer.startTag(null, "audioRenderType");
        serializer.text(String.valueOf(configItems.getAudioRenderID()));
        serializer.endTag(null, "audioRenderType");

        // The group and child names written here mirror the ones getConfigItems looks for. flag is
        // written once under logOutput and once under localCache, with a different meaning in
        // each.
        serializer.startTag(null, "logOutput");

        serializer.startTag(null, "flag");
        serializer.text(String.valueOf(configItems.getOutlogType()));
        serializer.endTag(null, "flag");

        serializer.startTag(null, "value");
        // String settings are written as they are, unlike the int fields, which are converted with
        // String.valueOf.
        serializer.text(configItems.getOutlogPath());
        serializer.endTag(null, "value");

        serializer.endTag(null, "logOutput");

        serializer.startTag(null, "cpuMonitor");
        serializer.text(String.valueOf(configItems.getCpuMonitor()));
        serializer.endTag(null, "cpuMonitor");

        serializer.startTag(null, "getCurFPS");
        serializer.text(String.valueOf(configItems.getCurFPS()));
        serializer.endTag(null, "getCurFPS");

        serializer.startTag(null, "CCSubtitle");
        serializer.text(String.valueOf(configItems.getCCFlg()));
        serializer.endTag(null, "CCSubtitle");

        serializer.startTag(null, "localCache");

        serializer.startTag(null, "flag");
        serializer.text(String.valueOf(configItems.getLocalCacheFlg()));
        serializer.endTag(null, "flag");

        serializer.startTag(null, "valueTime");
        serializer.text(String.valueOf(configItems.getLocalCacheTimeLength()));
        serializer.endTag(null, "valueTime");

        serializer.startTag(null, "valuePath");
        serializer.text(configItems.getLocalCachePath());
        serializer.endTag(null, "valuePath");

        serializer.endTag(null, "localCache");

        serializer.startTag(null, "setMaxBitrate");
        serializer.text(String.valueOf(configItems.getMaximumBitrate()));
        serializer.endTag(null, "setMaxBitrate");

        serializer.startTag(null, "subtitleDisMode");
        serializer.text(String.valueOf(configItems.getSubtlDisplayMode()));
        serializer.endTag(null, "subtitleDisMode");

        serializer.startTag(null, "setTrackBufferTime");
        serializer.text(String.valueOf(configItems.getTrackBufferTime()));
        serializer.endTag(null, "setTrackBufferTime");

        serializer.startTag(null, "setLogcat");
        serializer.text(String.valueOf(configItems.getLogcatFlag()));
        serializer.endTag(null, "setLogcat");

        serializer.endTag(null, "PEConfig");
        serializer.endDocument();

        os.flush();
        os.close();
    }
}
