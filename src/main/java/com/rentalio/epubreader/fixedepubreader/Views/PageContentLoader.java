/*
 * Loads one fixed-layout page off the caller's thread and hands the finished HTML to a listener.
 * doInBackground unpacks the PageLoadData and calls buildPage. buildPage reads the page file and
 * decrypts it when the current book's flags call for it. It then copies the viewport size into
 * both the PageLoadData and the web view, and splices asset CSS and scripts plus a font-face rule
 * into the head. The same PageLoadData object carries the inputs in and the result out, and
 * onPostExecute passes it to its listener.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;

import com.rentalio.bookreader.renderer.ExecutorAsyncTask;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.CryptoUtils;
import com.rentalio.epubreader.Utility.ReaderSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PageContentLoader extends ExecutorAsyncTask<PageLoadData,Void,PageLoadData> {

    @Override
    protected PageLoadData doInBackground(PageLoadData... pageInfo) {
       // Only the first PageLoadData passed in is used; any further ones are ignored.
       return buildPage(pageInfo[0].getContext(),pageInfo[0].getFilePath(),pageInfo[0].getWebView(),pageInfo[0].getPageWidth(),pageInfo[0].getPageHeight(),pageInfo[0]);
    }

    @Override
    protected void onPostExecute(PageLoadData pageInfo) {
        super.onPostExecute(pageInfo);
        // The listener gets the same object buildPage filled in; with no listener set, the loaded
        // content goes nowhere.
        if(pageInfo.getListener()!=null) pageInfo.getListener().onPageLoaded(pageInfo);
    }

    private PageLoadData buildPage(Context context,String filePath, FixedEpubWebView webView, float pageWidth,float pageHeight, PageLoadData pageInfo){
        String content = "";
        String style = "";
        String engineInterface = "";
        String kitabooHighlight = "";
        String postions = "";
        String bridgeJs = "";

        String isbn = SDKManager.getInstance().getCurrentBookISBN();
        File currentPage = new File(filePath);
        String filePatharray[] = currentPage.getParent().split("/contents");
        String bookDirPath = filePatharray[0];
        File bookDir = new File(bookDirPath);
        String chapterID =  ReaderSession.getInstance().getChapterId();

        // The key is built before the encryption check; for example ISBN 9781234567897 gives
        // 7897978123456.
        try{
            // V2 key: the last four ISBN characters followed by the rest of the ISBN
            String key = isbn.substring(isbn.length() -4)+""+isbn.substring(0, isbn.length() -4);
            content = readStream(new FileInputStream(currentPage));

            // The V1 rule applies when the book is encrypted with an empty encryption type, or
            // whenever the type is "V1" regardless of the encrypt flag, and the key is then the
            // page's file name, such as page5.xhtml. V2 also needs the encrypt flag, and any other
            // combination leaves the content as read.
            if((ReaderSession.getInstance().getBook().isEncrypt() && ReaderSession.getInstance().getBook().getEpubEncryptionType().equals(""))
                    ||ReaderSession.getInstance().getBook().getEpubEncryptionType().equals("V1")
                    )
            {
                key = currentPage.getName();
                content = CryptoUtils.decryptMarkedSegment(content,key);
            }
            else if(ReaderSession.getInstance().getBook().isEncrypt() && ReaderSession.getInstance().getBook().getEpubEncryptionType().equals("V2"))
            {
                content = CryptoUtils.decryptMarkedSegment(content,key);
            }

            // This must run on the decrypted markup, because the viewport meta tag is read from
            // it; its return value is not used here.
            adjustViewport(content,webView,pageInfo);
            String fontface = "kitabooread_new_design.ttf";
            // Each asset is wrapped in its tag, and a missing asset becomes an empty tag rather
            // than an error.
            style = "<style>"+readAsset(context,"EpubFixedStyle.css")+"</style>";
            engineInterface = "<script>"+readAsset(context,"engineInterface.js")+"</script>";
            kitabooHighlight = "<script>"+readAsset(context,"kitabooHighlight.js")+"</script>";
            postions = "<script>"+readAsset(context,"postions.js")+"</script>";
            String style1 = "<style type=\"text/css\">@font-face { font-family: kitabooread; src: url("+readAsset(context,fontface)+"); } h1 {font-family: kitabooread}</style>";
            bridgeJs = "<script>"+readAsset(context,"Bridge.js")+"</script>";


        }catch (Exception e){
            e.printStackTrace();
            // Any exception above ends the load with empty content, for example a null ISBN or one
            // shorter than four characters, a missing page file or a null encryption type.
            pageInfo.setContent("");
            return pageInfo;
        }

        // The base href makes relative links resolve against the chapterID directory through file
        // URLs.
        String base = "<base href= 'file://"+chapterID+"/'></base>";

        // The injected block goes in front of every literal "<head>", not inside it, so the head
        // slice taken next does not include these assets.
        content = content.replace("<head>", "\n"+base+"\n"+style +"\n"+kitabooHighlight+"\n"+postions+"\n"+engineInterface+"\n\n<head>");
        // This needs both the literal "<head>" and "</head>", in that order; otherwise substring
        // throws, and the empty-content fallback above does not cover this step.
        String styleAndScripts = content.substring(content.indexOf("<head>"), content.indexOf("</head>"));
        String jsts = appendFontStyle(styleAndScripts);
        // Swapping the slice for itself plus the font style places that style just before
        // "</head>".
        content = content.replace(styleAndScripts, jsts);
        // The chapter id travels to the listener after the markup, behind the literal BASE_PATH.
        content = content+"BASE_PATH"+chapterID;
        pageInfo.setContent(content);
        return pageInfo;
    }











    //Utility Methods
    private static String readAsset(Context context ,String fileName){
        String readAsSelected = "";
        try {
            // Assets come from the Engine folder. The file is read into one buffer sized by
            // available() and decoded with the platform default charset.
            InputStream is = context.getAssets().open("Engine/"+fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            readAsSelected = new String(buffer);
        } catch (Exception ex) {
           //IO error
        }
        // Any failure leaves the empty string, so callers cannot tell a missing asset from an
        // empty one.
        return readAsSelected;
    }

    private static String readStream(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // Lines are rejoined with "\n", so CRLF endings become LF, and non-empty input always ends
        // with a newline.
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }


    // Appends the kitabooread font-face style after the given markup
    private static String appendFontStyle(String styleStr) {
        // The font is referenced by its android_asset file URL, so the web view loads it straight
        // from the app's assets.
        String fontface = "file:///android_asset/Engine/kitabooread_new_design.ttf";
        StringBuilder styleScript = new StringBuilder(styleStr);
        styleScript.append("<style type=\"text/css\">@font-face { font-family: kitabooread; src: url(")
                .append(fontface).append("); } h1 {font-family: kitabooread}</style>");
        return styleScript.toString();
    }


    // Reads the viewport width and height into the page data and the web view
    private String adjustViewport(String content, FixedEpubWebView webView, PageLoadData pageInfo) {
        try {
            // Splitting on "<meta " leaves each meta tag's attributes at the start of a piece, and
            // only pieces that mention viewport are parsed.
            String[] meta = content.split("<meta ");
            for (String str : meta) {
                if (str.contains("viewport")) {
                    // For example, name="viewport" content="width=1024,height=768"/> is cut at
                    // "/>" and stripped of name, content= and quotes, leaving "
                    // width=1024,height=768".
                    int indexEnd = str.indexOf("/>");
                    String viewport = str.substring(0, indexEnd);
                    viewport = viewport.replace("name=\"viewport\"", "");
                    String replaceStr = viewport.replace("content=", "");
                    replaceStr = replaceStr.replace("\"", "");
                    String orghString = viewport.replace("content=", "");
                    // The scale limits contain neither "height" nor "width", so they never reach
                    // the size setters.
                    replaceStr += ",minimum-scale=1.0 , maximum-scale=2 ";
                    String sArray[] = replaceStr.split(",");
                    for (String s : sArray) {
                        // Height is tested first, so a token holding both words counts as height;
                        // Float.valueOf ignores the leading spaces left by the split, so "
                        // width=1024" gives 1024.
                        if (s.contains("height")) {
                            float webheight = (Float.valueOf(s.replace("height=", "")));
                            pageInfo.setWebHeight(webheight);
                            webView.setWebheight(Float.valueOf(s.replace("height=", "")));
                        } else if (s.contains("width")) {
                            float webwidth = (Float.valueOf(s.replace("width=", "")));
                            pageInfo.setWebWidth(webwidth);
                            webView.setWebwidth(Float.valueOf(s.replace("width=", "")));
                        }
                    }
                    replaceStr = "\"" + replaceStr + "\"";
                    // the replaced text is not kept; the content is returned unchanged
                    content.replace(orghString, replaceStr);
                }
            }
            return content;
        }catch (Exception e){
            // A viewport tag without "/>", or with a non-numeric value such as device-width, ends
            // up here; any sizes already set stay set.
            return "";
        }
    }
    @Override
    public int getTaskType() {
        return 1;
    }
}
