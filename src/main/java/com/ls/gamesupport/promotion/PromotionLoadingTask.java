/*
 * Fetches a promotion on a background thread and returns it as the task result. It builds a query
 * URL from the app package, the default language and the market, then parses the returned XML with
 * a SAX reader and PromotionHandler. Next it downloads the promotion's image and decodes it at a
 * density chosen by screen size. Any parse or network failure while loading the XML gives a null
 * result; an image failure keeps the promotion but without a new image.
 */
package com.ls.gamesupport.promotion;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.TypedValue;

import com.ls.gamesupport.ApplicationData.MARKET;
import com.ls.util.DrawableUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class PromotionLoadingTask extends AsyncTask<Void, Void, PromotionVO> {

 private static final String PACKAGE_KEY = "package";
 private static final String LOCALE_KEY = "locale";
 private static final String MARKET_KEY = "market";
 /**
  * Same value as the platform's xlarge screen size, compared against screenLayout after masking
  * with SCREENLAYOUT_SIZE_MASK.
  */
 private static final int SCREENLAYOUT_SIZE_XLARGE = 4;
 /**
  * The promo image is decoded as if drawn for this density and then scaled to the device. On a 240
  * dpi xlarge device an image tagged 180 is scaled by 240/180, about 1.33, so it shows larger than
  * with 240.
  */
 private static final int HDPI_IMAGES_DENSITY = 240;
 private static final int XLARGE_IMAGES_DENSITY = 180; 
 
 /**
  * Base URL for getting promotion info
  */
 private static final String URLBASE = 
	 "http://promo.example/promotion.php";
  
 private final String packageAname;
 private final String localeCode;
 private final MARKET market;
       
 /**
  * Package and language are captured when the task is built, so a later locale change does not
  * alter this task's request.
  */
 public PromotionLoadingTask(Context theContext, MARKET theMarket) {
  packageAname = theContext.getPackageName();
  Locale locale = Locale.getDefault();
  localeCode = locale.getLanguage();
  market = theMarket;
 }

 @Override
 protected PromotionVO doInBackground(Void... params) {
  PromotionVO promotion = loadPromotionFromUrl(getPromotionURL());
  initPicture(promotion);
  return promotion;
 }

 private static String getFakePromotionURL() {
  return "http://storage.example/smart_speller/test/promotion.xml";
 }
 
 /**
  * Only the two Android market values map to "android"; every other market maps to "amazon". For
  * example, ANDROID_FULL, package com.ls.shaper and language "en" give
  * URLBASE?package=com.ls.shaper&locale=en&market=android.
  */
 private String getPromotionURL() {
  String marketSTR;
  
  if(market == MARKET.ANDROID_DEMO || market == MARKET.ANDROID_FULL){
   marketSTR = "android";
  }else{
   marketSTR = "amazon";
  }
  
  return URLBASE + "?" + PACKAGE_KEY + "=" + packageAname
    + "&" + LOCALE_KEY + "=" + localeCode
    + "&" + MARKET_KEY + "=" + marketSTR;
 }

 /**
  * Returns null for any of the caught checked exceptions, after printing the stack trace; the
  * stream is closed in finally even when parsing throws.
  */
 private static PromotionVO loadPromotionFromUrl(String theURL) {
  try {

   URL url = new URL(theURL);

   /* Get a SAXParser from the SAXPArserFactory. */
   SAXParserFactory spf = SAXParserFactory.newInstance();
   SAXParser sp;
   /* Get the XMLReader of the SAXParser we created. */
   sp = spf.newSAXParser();
   XMLReader xr = sp.getXMLReader();
   /* Keep external entities of the downloaded document from being resolved. */
   try {
    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   } catch (SAXException e) {
    e.printStackTrace();
   }
   /* Create a new ContentHandler and apply it to the XML-Reader. */
   PromotionHandler myXMLHandler = new PromotionHandler();
   xr.setContentHandler(myXMLHandler);
   /* Parse the xml-data from our URL. */
   InputStream stream = url.openStream();
   try {
    xr.parse(new InputSource(stream));
   } finally {
    stream.close();
   }
   return myXMLHandler.getPromotion();
  }catch (ParserConfigurationException e) {		
   e.printStackTrace();
  } catch (SAXException e) {		
   e.printStackTrace();
  } catch (MalformedURLException e) {
   e.printStackTrace();
  } catch (IOException e) {
   e.printStackTrace();
  }
  return null;
 }
 
 /**
  * Does nothing for a null promotion, and skips the download for a null or empty image URL. The
  * image is replaced only when decoding yields a non-null drawable.
  */
 private static void initPicture(PromotionVO thePromotion) {
		
  if(thePromotion!=null){
   String promoPictureURLString = thePromotion.getImageURL();      
   Drawable picture = null;
   int density;
   TypedValue typedValue = new TypedValue();   

   // Screen size is read from the system Resources, not from an app context.
   if((Resources.getSystem().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK) == SCREENLAYOUT_SIZE_XLARGE) {
    density = XLARGE_IMAGES_DENSITY;
   } else {
    density = HDPI_IMAGES_DENSITY;
   }
   typedValue.density = density;
   
   if( promoPictureURLString != null && !promoPictureURLString.equals("")){
    try {     
     URL imageURL = new URL(promoPictureURLString);
     InputStream stream = imageURL.openStream();
     try {
      picture = DrawableUtil.createFromResourceStream(Resources.getSystem(), typedValue, stream,"promo image");
     } finally {
      stream.close();
     }
     if(picture != null){
      thePromotion.setImage(picture);
     }     
    } catch (MalformedURLException e) {
     e.printStackTrace();
    } catch (IOException e) {
     e.printStackTrace();
    }         
   }
  }
 }  
}
