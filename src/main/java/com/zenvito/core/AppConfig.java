/*
 * Holds app-wide static settings: encoded string constants, fields for decoded values and runtime
 * state, storage folder paths, and lookup keys. Every field is public, static and mutable, so any
 * class can read or replace it. Fields that start as null, 0 or false only change when other code
 * assigns them.
 */
package com.zenvito.core;

public class AppConfig {
   /**
    * Encoded constants are kept in their stored form; CryptoHelper.decrypt turns a string of this
    * shape into text and returns an empty string for empty input or when decryption fails.
    */
   public static String adShowReference = "sOJjTWMlRqX+yuLnBwotxw==";
   public static String encodedFontRemap = "AXxZhauNFPU5I1jE8pY0bM==";
   public static String encodedSignTemplate = "i2m9YHjJmk8elCb2OwC/47R9z4mk/ARRFmr+0kQVNJZ98md1MiauYawH/q15 3n0gWR1rEjon30B9MJed4V2HNdudofkp15k8SOZbLVRw51AiI1voWzslK7ld el9FtHi9Hml9lZGVlbCvH0Bt7sy60d9kerY4G7+SGoEqWB9mGF1AF0EAHnRf so9NougVb7YXuVUS7LQ7YkT2pM+UaZqa4dztSiqxEHG+zGkscVLCH94=";
   public static String encodedFrameTags = "YyLtGCq/KmM9ExPFbCzukZ0f2EwhVKNYqg7nfwXigDkDqN+Elv+JqAQ4oibgk8IC80zXZsxihyIh2zFvKP+NINAklI7xhCAA1vHSyVBlp3SxYwvReAVJKnwV5Pbycp4XeGI1pU0H9Irvz4gt6D1++cdlFdR/5WbDaB9TL7oAy5LIdH3gDjkr/W5sEcrqlbXChkZ1fV8bGEyVKebJP9yW8MjGdNglgxM6p/cYLhM6jd1YH7FMcangT4t5R0DR27gOIFevNEsgnTzCnTkXu/gDGDANtMaiyX3sfPsa/YrsoCgGOWenBJv2r9fr3qbNs9LPz/NxJxB2rjtNzuLuv85i8857cfoM01LUHIfp+zvP0N1hfCOfMaIlI1juO2G1bw3n1AM6ZOFoOCp4Mgp5gxWgU38mhFKrXHqdfcGrOYLhk8qhlrC35SwH6W8mrkmxGiA3AAACEacgGGxQ+85jb1+wPBI8vZD4RPGAKg9/HSZloUhiRueRRbGOjCC+mqqiYTzDP1mOLETVBp2mPiG8H2oKhbWlUfo/OZieam/75OKcEfDQ84JCKsuYut1XSBT/h8rI";
   public static String encodedFontTags = "qe1ZVWseSODDtnXz4skVisis1jEUFPOAvKPfGJAgW4y9qSFxMrUrb9H0Fj6j JdSHyscqPl/CPF4rVDbBeaBHMP87XSPmfCzQVnk7Mdc39awL2sJ4ic148hTD 2tPI8NietPrRIMt/9n3EXhJkyJ9lFpFaV7nqOGA3TUQVZkhZzqYUTnPuG9pX pw7AmAo/XgQ3Bw5vJNaPAqMv/co+v+iSJW5jgAR7hlnvTt0uC718Uy5KIuE9 +ssC8NGyD+70ujlvWXRrudFCYwmO+pgzdjL2Yz+GXzwNK3nOv7JoQHe4g04z a8IHMu9YKemnmg0tQyVxyt3Gy5/UnO9GFnArVzblxS8iVAEHV0SokDc1pMC3 IngQUeMh69Ll7jDJMbdKWRaTlZ2MVfPa9JuHJ3om+2kgfioFGwDhjVNQQA+B G3VQhmQ4gzGoLTh8qbuvAS9K2TRvrvLyGxZyk69jhUtiC+nvdwN6PjnX4zcn CY0wFNySo6zbA3Hqo2W4+1QAwpyaCKwOsbkijs6nJG/fCt4o7flSHYLoFIdX +ybYP5XnHK2KDwcfduZex5VtFj2Rjd4ufJyere6kXinFJsL8kYDnWAALt1Iv UIxsT9HX4sEnNMbx3SFJNOLDObgjQlaz2cAclKtKUUA6He0dskqz6pUB0NzD zPl1S3/JOi/9r/rX9Yga1/I1iEMw2gO8UrJrOyS7nh5oDeRarL/KwffqaH1l pXyoYIEOWxQIxqZx2DkqvpTlSVXpbYJwpv/PS406PY2Tc5lZ7pTS4UxoCHbc ka0ADaxTLqjLiaOGZqKxRZFcOP2ZzfHnwFUheGf+k0efrNV/fLQ7B8St7ZFW iBFl9g6B3BVA1InzRjA85g7DeInU3wb1Svfe0GvHWkMg777+a98t9avan51I SpPLwsXZi5H2ytitw5fmov/zbSjL0Bspi9re30RDwHtmq9N3FOm7lcmP/eEk DthDlzlLobLCEcaWFvnIlVieWT4DKb/b2dOn1II8Xka89AU2JxTy1s9GkAAU Ha8VKQ5S73Hp0tEPLcb8sogcd1k/x1C4ttk6DrUA2G14//W9p6gtJTCSJd60 BugD5sL6XAb24TbSaE0I5gNzTCIKr4aMjIdB/6x7D2P0qdvuz6r+gSa+3klK WKEV5kki3IuUbUO6rlP+WNnm2pszW/pMN5FqMQ0WcXRGP0yv0dxeh5XIG9iu A//LtmGnXBEcfTEsDqn0Hy+Q+kbdbwi/r7vWmQulukaVbmzCTwHfXNu5wXRM MrmMiDwtO3Jqru82qU3yXk9oJXzr3NUHyaXwxjl15tgrDH4gfScxBywP8veH f5pmFNTHem/SSyE1kPLk0PYpgQ4Wk0GyNEKBp4Mo0Dk3Z6pY+Bw73d+V0AyW FQ6z6g8ZOv1JHfzfRdHD4qMV+XDG+UIQAgkLDYbw0+Ir8PWAqTh5rfirneoM u4XMUk2Hfc3yG0E0b8zSZjgGfGcQUjhMdv3Gt7Iq5wBjaas76tU+JOFfxaac gE0i5f3/2e/eZfFDbkiF1wHZr8F8wVyRMzRSxxZfadc466YLPQoL4xeT6Yuz 4Ytym4UlAz6yfUXSI6XBLU5L19amhtWbdAKw+HvvbiOuDoIMQKw4sFplXXVj 88u4stLU7V6Myh3WEDMKdkI8W276MlV0y71d7qB4priVxI51QSIOTosNMMko oHi7fzjJH9e5p0dotanL0bR0L4jnkI2oxc0wjOBZFdsE0EjdwgATQ1Kgk84y VrnPUaOJ6u7pKqj8aY3iyyjQIunLIXRGRmeBkELmE9bLEk4MyGrLweT9n6+g W9tJtipMbIYEei0NMPKq71FFacXchnu0ILYGWjjHRrujkvr0z2b2RMfj2xZ8 L0aiaZ7bzjykxd7ZSks6erRSie21pEmAQm8U2pdegDbIbxY3tyM1oyUb2eoQ OLyfe7jYOr79ZEgYc7uTBZXQc5OK33NjP9u7td9gO6ELRyh1FPHaSXAZsKQs nvJx5w81FvMpWsHFCBIMSKwqRqBxaycMP0rT0pyRQ6N1Yt6t0VV4yL+T1sKA bbMerTGJpd4crBC36oDUC6uI5hWqfIEXT5ABq2/9zYQUEfqIqp99/S1xQydU P4JHO8onXwMx5CyplRTO4oUCuRp49OnnaQdpHYseKXjlHA8YtlUXWmtX32uD mLyIBuQF6yEAhC2Ht78B9+opSR9cEOpekXS4wORSp66owQSLaUGC/XZDpuga fcKVJIJcW49l+NEjUbjpYR5aEQZcR0obrB7KS9ZvDkXrwSZtoM2hXvqQrlLU DBAlVgaTHAroiG0OIGlqOJWetuNYL3R4M4rHY7fjZae1qJ3xBEw+9/aaOImh DtY3EDG0rHEDZyoHkR+QDybxcbR58OHnKyUDeOVUITK6E6ePn1pQ4ceRIWev JAeddCtFwc0d1Gt3wfAJjeCdPOEuVcKN55OiYK4hDrrrErPoWf3JQljj2Ixf /AUPbBSbH3+u4c0r9AtiWh485JjFWcxnmTXvyWgF24CnhTtmcXP9Mu7ivMnT Zrdokb0keeiklbI7OarTyISdJa/P+AGaqfg6ivVjcs/DAeWzKOIOOzNhnCdw LdHoAxfrtzSeUvZq86hiIGLsYSL0DSnJxobjxW6h6mqVuJVhf2/HQtV0DP/b QCDdJnmgI89xxvDehQ1DQhsNjWJu8St+h7qCC2G9+Vy5H4ZFeM9wjHZiClLW jF2X7M4lVBkFe6ZN0n5O41yrkWnGCtM5H8qaMRqgSpR5rHo9dF92bFYjpVK3 0fk+WnqcMrMy0Rx4uJoAKsEvjkultJY0WcPm/IFOPtJYTf/2SjQ4DLHEWsjV LAi3JyVWsVz+48GJjGKtS7rEakcpbUXVQQhm/4D2WDsJa7dmUhwzKWi0jdgL xMy0bkS83BMmoUNEghN3SQ==";
   public static String styleData = "xJny81Yo4ShW4twPNBPowG==";
   public static String encodedPenStyles = "Ets8+J0lUEP4avtbUPAkDFpfq6A6cOB8TRHama80ykrqDZeE4H3truQqTQRtUMeeep2jzSYZcDC3zo7xMNz9eeVBvBREs6B5I/w1nK8zfv3in89pjR27xm3zEHiIqa2h";
   public static String encodedPenFrames = "RUkZrfHgQN9D/dzNqI2yWnfQWKVrRjpmTxEOPmb7XZI0rotCPDyC66xtDpVKBQhGkJ6a7hv9IDz4qcb7q11OdGZtOzEtXRl95NZUMKlOLSJQUe9rRILgrR697stk25Cnb2z/fhz8AH2f+3xd/YoGdP16UvBamdP22CWrlyvRL1G=";
   public static String encodedPenQualities = "vTmT20r+G/A56h/TeNe9Eq5gLzS66fpuiirxrZPmJDN5e3BGD2NE1UTa27123OsmpY/S1dTQFShpMfcpKhTWNI==";

   /**
    * Resource id and limit start at 0, meaning unset until other code assigns them.
    */
   public static int backgroundResId = 0;
   public static int sequenceLimit = 0;
   /**
    * Null until filled; callers must check for null before indexing.
    */
   public static String[] penStyleValues = null;
   public static String[] penFrameValues = null;
   public static String[] penQualityValues = null;
   public static boolean flagP = false;
   public static boolean flagQ = false;
   public static boolean flagR = false;
   public static boolean penMaking = false;
   public static boolean flagT = false;
   public static boolean flagU = false;
   /**
    * These two flags are the only boolean settings here that start as true.
    */
   public static boolean flagV = true;
   public static boolean flagW = true;

   /**
    * Runtime state flags, all false at startup.
    */
   public static boolean webTimedOut = false;
   public static boolean webConfigLoaded = false;
   public static boolean making = false;
   public static boolean isMaking = false;
   public static boolean isMakePaused = false;
   public static boolean stopRequested = false;
   public static boolean drawPanelFlag = false;
   public static boolean drawPanelModified = false;
   public static boolean textMode = false;
   public static String[] styleValues = null;
   public static String[] fontValues = null;
   public static String[] frameValues = null;
   /**
    * Empty string, not null, so string operations on it are safe before it is set.
    */
   public static String channelName = "";

   /**
    * Placeholder text that other code must replace with real identifiers.
    */
   public static String appId = "YOUR_APP_ID";
   public static String sdkId = "YOUR_SDK_ID";

   /**
    * Encoded file names, stored in the same form as the other encoded constants.
    */
   public static String imageName = "7iCPa9KGAFRvWaYDpeHSvg==";
   public static String fontFile = "kgM5ODrSNBxhDOY2N7ZeZw==";
   public static String artImageName = "EpygjmyWvmAmucg1adPTVg==";
   public static String penFontFile = "i7Q1P0Jpb5mhYB6yRlZkGA==";
   public static String tempImageName = "bwSXGNrRARjSDbSNsbHFww==";

   /**
    * A bare folder name with no slashes, unlike the paths below.
    */
   public static String rewardImageFolder = "RewardImage";
   /**
    * These paths start with a slash because StorageHelper.saveBytesToDir joins its path directly
    * onto the external storage directory with no separator in between.
    */
   public static String artsignWebDir = "/DCIM/sampleworks/artsignweb/";
   public static String artsignLocalDir = "/DCIM/sampleworks/artsignlocal/";
   public static String gifMakeDir = "/DCIM/sampleworks/gifmake/";
   public static String autoDrawDir = "/DCIM/sampleworks/autodraw/";
   public static String baseDir = "/DCIM/sampleworks/";

   public static String tempValueN = "";
   public static String tempValueO = "";

   /**
    * Lookup keys for store; store.get returns an empty string for a key that has not yet been put.
    */
   public static String adShowKey = "adShow";
   public static String timeParamKey = "timeParm";
   public static String sign2ParamKey = "sign2Parm";
   public static String fontParamKey = "fontParm";
   public static String frameParamKey = "frameParm";
   public static String minVerKey = "minVer";
   public static String stopInfoKey = "stopInfo";
   public static String updateVerKey = "updateVer";
   public static String updateUrlKey = "updateUrl";
   public static String updateInfoKey = "updateInfo";
   public static String aboutInfoKey = "aboutInfo";

   /**
    * Shared map for string settings; reads of a missing key give an empty string rather than null.
    */
   public static KeyValueStore store = new KeyValueStore();
}
