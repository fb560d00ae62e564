/*
 * Turns SIP, tel-style and service URIs into canonical strings so they can be compared or used as
 * keys, following settings read once from a properties file on the class path. Every setting and
 * the parameter filter live in static fields shared by all instances. getInstance runs initalize,
 * which loads the file a single time under a lock, and setProperties can later replace the values
 * in place. The central normalizeUID re-encodes percent escapes, splits off parameters, strips or
 * keeps the scheme, drops the port, keeps only filtered parameters in sorted order and finally
 * folds case, with the public wrappers choosing those switches.
 */
package com.ibm.ims.normalize;

import com.ibm.xcap.msgs.XcapErrorMsgs;
import com.ibm.xdms.utils.EqualsUtil;
import com.ibm.xdms.utils.XcapUriEncoder;
import com.ibm.xdms.version.Copyright;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UIDNormalizer
{
    public static final String COPYRIGHT = Copyright.COPYRIGHT;
    private static final String CLASSNAME = UIDNormalizer.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

    /**
     * Shared instance returned by getInstance; initalize also synchronizes on it. It is created
     * during class initialization, before any static method can run.
     */
    private static UIDNormalizer uidn = new UIDNormalizer();

    /**
     * Resource name that loadProperties looks up at the root of the chosen class loader; a missing
     * file leaves every setting at the defaults below.
     */
    public static final String NORMALIZE_PROPERTIES_FILE = "WebSphere_IMS_Common_Utils.properties";
    public static final String ENABLE_MULTIPLE_ID_MAPPING_PROPERTY = "enableMultipleIDMapping";
    public static final String IS_CASE_SENSITIVE_PROPERTY = "isCaseSensitive";
    public static final String STRIP_PORT_PROPERTY = "stripPort";
    public static final String ENABLE_MULTIPLE_SERVICE_URI_MAPPING_PROPERTY = "enableMultipleServiceURIMapping";
    public static final String URI_PARAMETERS_PROPERTY = "URIParametersFilter";
    public static final String ID_MAPPING_PROVIDER = "idMappingProvider";

    /**
     * Receives the raw file contents; load adds to this single object rather than replacing it.
     */
    private static Properties normalizeProperties = new Properties();
    /**
     * The switch settings are kept as strings and read with equalsIgnoreCase, so "TRUE" and "true"
     * behave the same; loadProperties only stores "true" or "false" in some case, while
     * setProperties stores whatever it is given.
     */
    protected static String enableMultipleServiceURIMapping = "false";
    protected static String enableMultipleIDMapping = "false";
    protected static String isCaseSensitive = "false";
    protected static String stripPort = "true";
    /**
     * Comma-separated parameter names; the exact value "*" keeps every URI parameter, and an empty
     * filter keeps none.
     */
    protected static String URIParametersFilter = "";
    /**
     * Trimmed names split from URIParametersFilter and matched against parameter names in
     * normalizeUID; loadProperties appends to it, while setProperties clears it first.
     */
    protected static Vector<String> UIDParameters = new Vector<String>();

    /**
     * Volatile so that the unsynchronized first check in initalize sees true only after another
     * thread has finished loading the properties.
     */
    protected static volatile boolean isInitalized = false;
    /**
     * Loader used to find the properties file; it is replaced only by a non-null loader passed to
     * the first initalize.
     */
    protected static ClassLoader classLoader = UIDNormalizer.class.getClassLoader();

    /**
     * Double-checked locking: the outer test skips the lock once loading is done, and the inner
     * test stops a thread that waited on the lock from loading a second time. Only the first call
     * counts, so a class loader passed later is ignored. The flag is set even when the file is
     * missing or unreadable, which leaves the defaults in place with no retry.
     */
    public static void initalize(final ClassLoader aClassLoader)
    {
        LOGGER.entering(CLASSNAME, "initalize(final ClassLoader aClassLoader)", aClassLoader);

        if (!UIDNormalizer.isInitalized)
        {
            synchronized (UIDNormalizer.uidn)
            {
                if (!UIDNormalizer.isInitalized)
                {
                    if (null != aClassLoader)
                    {
                        UIDNormalizer.classLoader = aClassLoader; // otherwise keep this class' ClassLoader instance
                    } // if()
                    loadProperties(); // Load IMS Common Utils properties file

                    // Set only after loading, so a thread that passes the outer check never sees
                    // half-loaded settings.
                    UIDNormalizer.isInitalized = true;
                } // if()
            } // synchronized
        } // if()
        LOGGER.exiting(CLASSNAME, "initalize(final ClassLoader aClassLoader)");
        return;
    }

    /**
     * @return the shared instance, initialized on first use
     */
    public static UIDNormalizer getInstance()
    {
        // Passing null keeps this class' own loader, unless an earlier initalize already chose
        // another one.
        UIDNormalizer.initalize(null);
        return UIDNormalizer.uidn;
    }

    /**
     * Load the IMS Common Utils properties
     */
    protected static void loadProperties()
    {
        LOGGER.entering(CLASSNAME, "loadProperties()");
        try
        {
            // The file is looked up at the root of the class loader given to initalize, or of
            // this class' own loader.
            final InputStream propertiesStream = UIDNormalizer.classLoader
                    .getResourceAsStream(UIDNormalizer.NORMALIZE_PROPERTIES_FILE);
            // A null stream means the resource was not found; only a warning is logged and the
            // settings stay at their defaults.
            if (null == propertiesStream)
            {
                LOGGER.log(Level.WARNING,
                        XcapErrorMsgs.getServerMessage("NO_PROP_FILE"));
            } // if()
            else
            {
                try
                {
                    // If load throws an IOException, the finally block still closes the stream,
                    // and the catch below logs the failure so that initalize still completes.
                    UIDNormalizer.normalizeProperties.load(propertiesStream);
                }
                finally
                {
                    propertiesStream.close();
                }

                LOGGER.logp(Level.FINEST, CLASSNAME, "loadProperties()", "Properties File Found!");
                // Settings are parsed only after a successful load; an IOException skips this step
                // and leaves all defaults in place.
                loadProperties(UIDNormalizer.normalizeProperties);
            } // else()
        } // try()
        catch (IOException e)
        {
            // Failures from both load and close end here; only a severe log entry results, and
            // nothing is rethrown.
            LOGGER.severe("exception: " + e);
        } // catch()

        LOGGER.exiting(CLASSNAME, "loadProperties()");
        return;

    } // loadProperties()

    /**
     * Load the IMS Common Utils properties
     * 
     * @param normalizeProperties
     *            properties to read the settings from
     */
    protected static void loadProperties(final Properties normalizeProperties)
    {
        LOGGER.entering(CLASSNAME, "loadProperties(final Properties normalizeProperties)");
        String propVal = null;

        // read enableMultipleIDMapping
        propVal = normalizeProperties.getProperty(UIDNormalizer.ENABLE_MULTIPLE_ID_MAPPING_PROPERTY);
        // Each switch below follows the same rule. A missing key keeps the current value, and a
        // trimmed "true" or "false" in any case is stored as written. Anything else, including a
        // blank value, logs a warning and keeps the current value. For example, " True " is stored
        // as "True", while "yes" is rejected.
        if (null != propVal)
        {
            propVal = propVal.trim();
            if (!propVal.equals("") && (propVal.equalsIgnoreCase("true") || propVal.equalsIgnoreCase("false")))
            {
                UIDNormalizer.enableMultipleIDMapping = propVal;
            } // endif ()
            else
            {
                LOGGER.log(Level.WARNING,
                        XcapErrorMsgs.getServerMessage("INVALID_PROPERTY_VALUE",
                                UIDNormalizer.ENABLE_MULTIPLE_ID_MAPPING_PROPERTY,
                                propVal));
            }
        }

        // read isCaseSensitive
        propVal = normalizeProperties.getProperty(UIDNormalizer.IS_CASE_SENSITIVE_PROPERTY);
        if (null != propVal)
        {
            propVal = propVal.trim();
            if (!propVal.equals("") && (propVal.equalsIgnoreCase("true") || propVal.equalsIgnoreCase("false")))
            {
                UIDNormalizer.isCaseSensitive = propVal;
            } // endif ()
            else
            {
                LOGGER.log(Level.WARNING,
                        XcapErrorMsgs.getServerMessage("INVALID_PROPERTY_VALUE",
                                UIDNormalizer.IS_CASE_SENSITIVE_PROPERTY,
                                propVal));
            }
        }

        // read stripPort
        propVal = normalizeProperties.getProperty(UIDNormalizer.STRIP_PORT_PROPERTY);
        if (null != propVal)
        {
            propVal = propVal.trim();
            if (!propVal.equals("") && (propVal.equalsIgnoreCase("true") || propVal.equalsIgnoreCase("false")))
            {
                UIDNormalizer.stripPort = propVal;
            } // endif ()
            else
            {
                LOGGER.log(Level.WARNING,
                        XcapErrorMsgs.getServerMessage("INVALID_PROPERTY_VALUE",
                                UIDNormalizer.STRIP_PORT_PROPERTY,
                                propVal));
            }
        }

        // read uri parameter filter
        propVal = normalizeProperties.getProperty(UIDNormalizer.URI_PARAMETERS_PROPERTY);
        // A missing or blank filter keeps the current one; otherwise the trimmed text replaces it,
        // the trim happening inside the condition as the result is assigned back to propVal.
        UIDNormalizer.URIParametersFilter = (null != propVal && !(propVal = propVal.trim()).equals("")) ? propVal : UIDNormalizer.URIParametersFilter;

        // read idMappingProvider classname property
        propVal = normalizeProperties.getProperty(UIDNormalizer.ID_MAPPING_PROVIDER);


        // read enableMultipleServiceURIMapping
        propVal = normalizeProperties.getProperty(UIDNormalizer.ENABLE_MULTIPLE_SERVICE_URI_MAPPING_PROPERTY);
        if (null != propVal)
        {
            propVal = propVal.trim();
            if (!propVal.equals("") && (propVal.equalsIgnoreCase("true") || propVal.equalsIgnoreCase("false")))
            {
                UIDNormalizer.enableMultipleServiceURIMapping = propVal;
            } // endif ()
            else
            {
                LOGGER.log(Level.WARNING,
                        XcapErrorMsgs.getServerMessage("INVALID_PROPERTY_VALUE",
                                UIDNormalizer.ENABLE_MULTIPLE_SERVICE_URI_MAPPING_PROPERTY,
                                propVal));
            }
        }

        // Filter names are appended to UIDParameters without clearing it, and empty entries are
        // skipped: "transport, user,,maddr" yields transport, user and maddr.
        final StringTokenizer st = new StringTokenizer(UIDNormalizer.URIParametersFilter, ",");

        while (st.hasMoreTokens())
        {
            final String uriParm = st.nextToken().trim();
            if (uriParm.length() > 0)
            {
                UIDNormalizer.UIDParameters.add(uriParm);
            } // if ()
        } // while ()

        // Logged at FINEST only, after every setting has been parsed, so the trace shows the
        // effective values.
        LOGGER.logp(Level.FINEST, CLASSNAME, "loadProperties(final Properties normalizeProperties)",
                "Loaded Properties for IMS Common Utils:");
        LOGGER.logp(Level.FINEST, CLASSNAME, "loadProperties(final Properties normalizeProperties)",
                "\tenableMultipleIDMapping: {0}", UIDNormalizer.enableMultipleIDMapping);
        LOGGER.logp(Level.FINEST, CLASSNAME, "loadProperties(final Properties normalizeProperties)",
                "\tisCaseSensitive: {0}", UIDNormalizer.isCaseSensitive);
        LOGGER.logp(Level.FINEST, CLASSNAME, "loadProperties(final Properties normalizeProperties)",
                "\tURI Paramters:");

        for (String param : UIDNormalizer.UIDParameters)
        {
            LOGGER.logp(Level.FINEST, CLASSNAME, "loadProperties(final Properties normalizeProperties)",
                    "\t\t{0}", param);
        } // for()

        LOGGER.logp(Level.FINEST, CLASSNAME, "loadProperties(final Properties normalizeProperties)",
                "\tenableMultipleServiceURIMapping: {0}", UIDNormalizer.enableMultipleServiceURIMapping);
        LOGGER.logp(Level.FINEST, CLASSNAME, "loadProperties(final Properties normalizeProperties)",
                "\tstripPort: {0}", UIDNormalizer.stripPort);

        LOGGER.exiting(CLASSNAME, "loadProperties(final Properties normalizeProperties)");
        return;

    } // loadProperties()

    /**
     * Turn a service URI into its normalized form, keeping the filtered URI parameters.
     * 
     * @param UID
     * @return
     */
    public String normalizeServiceURI(final String UID)
    {
        // Service URIs keep the scheme unless enableMultipleServiceURIMapping is true and keep
        // their letter case. They lose the port only when stripPort is true, and their filtered
        // parameters are appended. With the defaults and filter "transport",
        // "sip:svc@Host:5060;user=x;transport=tcp" becomes "sip:svc@Host;transport=tcp".
        return normalizeUID(UID, false,
                UIDNormalizer.enableMultipleServiceURIMapping.equalsIgnoreCase("true"), false, true, true);
    }

    /**
     * Turn a SIP/SIMPLE/IMPU UID into its normalized form.
     * 
     * @param UID
     * @return
     */
    public String normalizeUID(final String UID)
    {
        return normalizeUID(UID, true,
                UIDNormalizer.enableMultipleIDMapping.equalsIgnoreCase("true"), true, false, false);
    }

    /**
     * Uses the same switches as normalizeUID(String); the flag is passed straight through to the
     * full overload.
     */
    public String normalizeUID(final String UID, final boolean useIDMapping)
    {
        return normalizeUID(UID, useIDMapping,
                UIDNormalizer.enableMultipleIDMapping.equalsIgnoreCase("true"), true, false, false);
    }

    /**
     * Turn a SIP/SIMPLE/IMPU UID into its normalized form.
     * 
     * @param UID
     * @param useIDMapping
     *            not used by the normalization itself
     * @param doStripScheme
     *            Strip off the scheme prefix (a "domain" scheme is always kept)
     * @param useCaseSensitive
     *            Perform case normalization
     * @param useStripPort
     *            Strip off the Port Number only if the stripPort property is true;
     *            when false, the port is always stripped
     * @param useURIParmFilter
     *            Append URI Parameter Filter
     * @return
     */
    protected String normalizeUID(final String UID, final boolean useIDMapping, final boolean doStripScheme,
            final boolean useCaseSensitive, final boolean useStripPort, final boolean useURIParmFilter)
    {
        LOGGER.entering(CLASSNAME,
                "normalizeUID(final String UID, "
                        + "final boolean useIDMapping, final boolean doStripScheme, "
                        + "final boolean useCaseSensitive, final boolean useStripPort, "
                        + "final boolean useURIParmFilter)",
                new Object[] { UID, useIDMapping, doStripScheme, useCaseSensitive, useStripPort,
                        useURIParmFilter });
        // Every call traces the settings in effect at FINEST before doing any work, so a trace
        // shows which configuration produced each result.
        LOGGER.logp(Level.FINEST, CLASSNAME,
                "normalizeUID(final String UID, "
                        + "final boolean useIDMapping, final boolean doStripScheme, "
                        + "final boolean useCaseSensitive, final boolean useStripPort, "
                        + "final boolean useURIParmFilter)",
                "Loaded Properties for IMS Common Utils:");
        LOGGER.logp(Level.FINEST, CLASSNAME,
                "normalizeUID(final String UID, "
                        + "final boolean useIDMapping, final boolean doStripScheme, "
                        + "final boolean useCaseSensitive, final boolean useStripPort, "
                        + "final boolean useURIParmFilter)",
                "\tenableMultipleIDMapping: {0}", UIDNormalizer.enableMultipleIDMapping);
        LOGGER.logp(Level.FINEST, CLASSNAME,
                "normalizeUID(final String UID, "
                        + "final boolean useIDMapping, final boolean doStripScheme, "
                        + "final boolean useCaseSensitive, final boolean useStripPort, "
                        + "final boolean useURIParmFilter)",
                "\tisCaseSensitive: {0}", UIDNormalizer.isCaseSensitive);
        LOGGER.logp(Level.FINEST, CLASSNAME,
                "normalizeUID(final String UID, "
                        + "final boolean useIDMapping, final boolean doStripScheme, "
                        + "final boolean useCaseSensitive, final boolean useStripPort, "
                        + "final boolean useURIParmFilter)",
                "\tURI Paramters:");

        for (String param : UIDNormalizer.UIDParameters)
        {
            LOGGER.logp(Level.FINEST, CLASSNAME,
                    "normalizeUID(final String UID, "
                            + "final boolean useIDMapping, final boolean doStripScheme, "
                            + "final boolean useCaseSensitive, final boolean useStripPort, "
                            + "final boolean useURIParmFilter)",
                    "\t\t{0}", param);
        } // for()

        LOGGER.logp(Level.FINEST, CLASSNAME,
                "normalizeUID(final String UID, "
                        + "final boolean useIDMapping, final boolean doStripScheme, "
                        + "final boolean useCaseSensitive, final boolean useStripPort, "
                        + "final boolean useURIParmFilter)",
                "\tenableMultipleServiceURIMapping: {0}", UIDNormalizer.enableMultipleServiceURIMapping);
        LOGGER.logp(Level.FINEST, CLASSNAME,
                "normalizeUID(final String UID, "
                        + "final boolean useIDMapping, final boolean doStripScheme, "
                        + "final boolean useCaseSensitive, final boolean useStripPort, "
                        + "final boolean useURIParmFilter)",
                "\tstripPort: {0}", UIDNormalizer.stripPort);

        // A null UID returns null at once; the compare methods check for null before calling in,
        // since they call equals on the result.
        if (null == UID)
        {
            return null;
        } // if()

        // Initialize transient variables.
        String id = "";
        // Scheme and parameter text are held aside so that the port step works on the bare
        // identity; both parts are re-attached afterwards as the switches allow.
        String tempScheme = "";
        String tempUriParams = "";

        if (UID != null)
        {
            id = UID;
        } // if()

        // split off the URI Parameters
        int scIndex = -1;


        // re-encode the identity if we find a '%'
        // -------------------------------------
        if (-1 != id.indexOf('%'))
        {
            // Whenever a '%' is present, the identity is decoded and encoded again through
            // XcapUriEncoder. This happens before the ';' split, so parameter text passes through
            // the encoder too.
            id = XcapUriEncoder.encode(XcapUriEncoder.decode(id));
        } // if()

        // Everything after the first ';' is parameter text: "sip:a@h;x=1;y" leaves id "sip:a@h"
        // and parameters "x=1;y".
        if (-1 != (scIndex = id.indexOf(';')))
        {
            tempUriParams = id.substring(scIndex + 1);
            id = id.substring(0, scIndex);
        } // if()
        // -------------------------------------

        // Find scheme prefix.
        // -------------------------------------

        boolean hasScheme = false;

        // A ':' counts as the scheme separator only when it comes before the first '@' or there is
        // no '@'. In "alice@host:5060" the ':' follows the '@', so no scheme is taken and that ':'
        // is left for the port step.
        final int idx = id.indexOf('@');
        int schemeIndex = id.indexOf(':');
        if (-1 != schemeIndex)
        {
            if ((schemeIndex < idx) || (-1 == idx))
            {
                hasScheme = true;
                tempScheme = id.substring(0, schemeIndex);
                id = id.substring(schemeIndex + 1);
            } // if()
        } // if()
        // -------------------------------------

        // Remove port number
        // -------------------------------------
        if (!useStripPort
                || (useStripPort
                && UIDNormalizer.stripPort.equalsIgnoreCase("true")))
        {
            // schemeIndex is reused here: after any scheme is removed, the first remaining ':' and
            // everything after it is dropped as the port, so "alice@host:5060" becomes
            // "alice@host". The test is true whenever useStripPort is false, and otherwise only
            // when stripPort is "true".
            if (-1 != (schemeIndex = id.indexOf(':')))
            {
                id = id.substring(0, schemeIndex);
            } // if()
        } // if()
        // -------------------------------------

        // Add scheme back if it is "domain" or if not stripping scheme
        if (tempScheme.equalsIgnoreCase("domain")
                || (hasScheme == true && doStripScheme == false))
        {
            // The scheme text is restored as it was typed, and any case folding happens later. A
            // scheme of "domain", in any case, is kept even when doStripScheme is true.
            id = tempScheme + ":" + id;
        } // if()

        // Sort parameters in alphabetical order according to their name
        String sip_URIParameters = "";
        // Tokens are split on ';', and StringTokenizer skips the empty token between two adjacent
        // separators such as ";;".
        StringTokenizer tokenizer = new StringTokenizer(tempUriParams, ";");
        // TreeSet orders the kept tokens by their whole text in natural String order and drops
        // exact duplicates. So "user=phone;transport=tcp" and "transport=tcp;user=phone" produce
        // the same list, and uppercase names sort before lowercase ones.
        TreeSet<String> tempSet = new TreeSet<String>();

        // compare each token against list of desired URI Parameters
        // if in list, add it to TreeSet
        while (tokenizer.hasMoreTokens())
        {
            final String token = tokenizer.nextToken();
            // The name is the text before the first '=', or the whole token for a flag parameter
            // such as "lr"; only the name is matched, but the whole token, value included, is
            // kept.
            final int index = token.indexOf('=');
            final String uriParamName;
            String uriParamValue = "";
            if (index != -1)
            {
                uriParamName = token.substring(0, index);
            } // if()
            else
            {
                uriParamName = token;
            } // else()

            // a filter of "*" keeps every parameter without comparison
            if ("*".equals(UIDNormalizer.URIParametersFilter))
            {
                // Only a filter that is exactly "*" turns this on; a filter such as "*,user" is
                // not a wildcard and its names are matched literally.
                tempSet.add(token);
                continue;
            } // if()

            // A token is kept once the first filter name matches, and the kept token keeps its own
            // spelling. Names are compared exactly when isCaseSensitive is "true" and ignoring
            // case otherwise.
            for (String param : UIDNormalizer.UIDParameters)
            {
                if (UIDNormalizer.isCaseSensitive.equalsIgnoreCase("true"))
                {
                    if (uriParamName.equals(param))
                    {
                        tempSet.add(token);
                        break;
                    } // if()
                } // if()
                else
                // !isCaseSensitive
                {
                    if (uriParamName.equalsIgnoreCase(param))
                    {
                        tempSet.add(token);
                        break;
                    } // if()
                } // else()
            } // for()
        } // while()

        // Construct new URI Parameter string
        StringBuffer buf = new StringBuffer();
        // Iterate TreeSet in ascending order
        for (String param : tempSet)
        {
            // Separators go only between tokens, so the joined string has no leading or trailing
            // ';' and is empty when nothing was kept.
            if (buf.length() > 0)
            {
                buf.append(';');
            } // if()

            buf.append(param);
        } // for()

        sip_URIParameters = buf.toString();
        LOGGER.logp(Level.FINEST, CLASSNAME,
                "normalizeUID(final String UID, "
                        + "final boolean useIDMapping, final boolean doStripScheme, "
                        + "final boolean useCaseSensitive, final boolean useStripPort, "
                        + "final boolean useURIParmFilter)",
                "Resorted SIP URI parameters: {0}", sip_URIParameters);
        // Append URI Parameters
        if (useURIParmFilter && sip_URIParameters.length() > 0)
        {
            // Parameters are appended only when useURIParmFilter is set and at least one survived,
            // so no bare trailing ';' appears.
            id = id + ";" + sip_URIParameters;
        } // if()

        // Lower-casing runs last, so it also folds the restored scheme and any appended
        // parameters; toLowerCase() without an argument uses the default locale.
        if (useCaseSensitive && UIDNormalizer.isCaseSensitive.equalsIgnoreCase("false"))
        {
            id = id.toLowerCase();
        } // if()

        LOGGER.exiting(CLASSNAME,
                "normalizeUID(final String UID, "
                        + "final boolean useIDMapping, final boolean doStripScheme, "
                        + "final boolean useCaseSensitive, final boolean useStripPort, "
                        + "final boolean useURIParmFilter)",
                id);
        return id;

    } // normalizeUID()



    /**
     * @param UID1
     * @param UID2
     * @return true if both UIDs are non-null and normalize to the same value
     */
    public boolean compareUID(final String UID1, final String UID2)
    {
        LOGGER.entering(CLASSNAME, "compareUID(final String UID1, final String UID2)", new Object[] { UID1, UID2 });

        // A null on either side yields false without normalizing. Otherwise both sides go through
        // normalizeUID(String), so under the defaults "sip:Bob@host:5060" and "sip:bob@host"
        // compare equal.
        Boolean result = false;
        if ((null != UID1) && (null != UID2))
        {
            final String norm1 = normalizeUID(UID1);
            final String norm2 = normalizeUID(UID2);
            result = norm1.equals(norm2);
        }
        LOGGER.exiting(CLASSNAME, "compareUID(final String UID1, final String UID2)", result);
        return result;
    }

    /**
     * @param UID1
     * @param UID2
     * @return true if both UIDs are non-null and normalize to the same value without mapping
     */
    public boolean compareUIDNoMapping(final String UID1, final String UID2)
    {
        LOGGER.entering(CLASSNAME, "compareUIDNoMapping(final String UID1, final String UID2)", new Object[] { UID1, UID2 });

        // A null on either side yields false; otherwise both sides are normalized with
        // useIDMapping false before the exact string comparison.
        Boolean result = false;
        if ((null != UID1) && (null != UID2))
        {
            final String norm1 = normalizeUID(UID1, false);
            final String norm2 = normalizeUID(UID2, false);
            result = norm1.equals(norm2);
        }
        LOGGER.exiting(CLASSNAME, "compareUIDNoMapping(final String UID1, final String UID2)", result);
        return result;
    }

    /** 
     * @return true if the domain parts of the two specified UID parameters are either both null or are
     * identical strings; otherwise returns false. 
     */
    public boolean compareDomainNoMapping(final String UID1, final String UID2)
    {
        LOGGER.entering(CLASSNAME, "compareDomainNoMapping(final String UID1, final String UID2)",
                new Object[] { UID1, UID2 });

        // A null UID on either side gives false before any domain is extracted; otherwise the two
        // extracted domains, either of which may be null, are compared with EqualsUtil.equals.
        Boolean result = false;
        if ((null != UID1) && (null != UID2))
        {
            String domain1 = getDomainFromUIDNoMapping(UID1);
            String domain2 = getDomainFromUIDNoMapping(UID2);
            result = EqualsUtil.equals(domain1, domain2);
        }
        LOGGER.exiting(CLASSNAME, "compareDomainNoMapping(final String UID1, final String UID2)", result);
        return result;
    }

    /**
     * extract the domain part of UID without mapping
     * 
     * @param UID
     * @return domain part; return null if UID doesn't contain a domain part
     */
    public String getDomainFromUIDNoMapping(final String UID)
    {
        LOGGER.entering(CLASSNAME, "getDomainFromUID(final String UID)", new Object[] { UID });

        String domain = null;
        if (UID != null)
        {
            String _UID = normalizeUID(UID, false);
            final int idx = _UID.indexOf('@');
            if (-1 != idx)
            {
                if ((_UID.length() > idx + 1))
                {
                    domain = _UID.substring(idx + 1);
                }
            }
        }
        LOGGER.exiting(CLASSNAME, "getDomainFromUID(final String UID)", domain);
        return domain;
    }


    /**
     * Get property
     * 
     * @param propertyName
     * @return
     */
    public String getProperty(final String propertyName)
    {
        LOGGER.entering(CLASSNAME, "getProperty(final String propertyName)", new Object[] { propertyName });
        // Names are matched ignoring case, and any other name, including idMappingProvider,
        // returns null. The values returned are whatever the shared static fields hold at the time
        // of the call.
        String value = null;
        if (propertyName.equalsIgnoreCase(UIDNormalizer.ENABLE_MULTIPLE_ID_MAPPING_PROPERTY))
        {
            value = UIDNormalizer.enableMultipleIDMapping;
        } // if()
        else if (propertyName.equalsIgnoreCase(UIDNormalizer.ENABLE_MULTIPLE_SERVICE_URI_MAPPING_PROPERTY))
        {
            value = UIDNormalizer.enableMultipleServiceURIMapping;
        } // if()
        else if (propertyName.equalsIgnoreCase(UIDNormalizer.IS_CASE_SENSITIVE_PROPERTY))
        {
            value = UIDNormalizer.isCaseSensitive;
        } // if()
        else if (propertyName.equalsIgnoreCase(UIDNormalizer.STRIP_PORT_PROPERTY))
        {
            value = UIDNormalizer.stripPort;
        } // if()
        else if (propertyName.equalsIgnoreCase(UIDNormalizer.URI_PARAMETERS_PROPERTY))
        {
            value = UIDNormalizer.URIParametersFilter;
        } // if()
        LOGGER.exiting(CLASSNAME, "getProperty(final String propertyName)", value);
        return value;
    } // getProperty()


    /**
     * Set properties used by normalizeUID
     * 
     * @param enableMultipleIDMapping
     * @param isCaseSensitive
     * @param stripPort
     * @param URIParametersFilter
     */
    public void setProperties(final String enableMultipleIDMapping,
            final String isCaseSensitive, final String stripPort, final String URIParametersFilter)
    {
        // Values are stored as given, without the true/false check that loadProperties applies.
        // They take effect on the next normalizeUID call, which reads every setting afresh;
        // enableMultipleServiceURIMapping is left unchanged here.
        UIDNormalizer.enableMultipleIDMapping = enableMultipleIDMapping;
        UIDNormalizer.isCaseSensitive = isCaseSensitive;
        UIDNormalizer.stripPort = stripPort;
        UIDNormalizer.URIParametersFilter = URIParametersFilter;
        // The old filter names are cleared first, so this replaces the filter rather than adding
        // to it. Unlike loadProperties, a blank entry such as the middle one in "user, ,lr" is
        // kept as an empty name.
        UIDNormalizer.UIDParameters.clear();

        final StringTokenizer st = new StringTokenizer(UIDNormalizer.URIParametersFilter, ",");

        while (st.hasMoreTokens())
        {
            final String uriParm = st.nextToken().trim();
            UIDNormalizer.UIDParameters.add(uriParm);
        } // while ()
        return;
    } // setProperties()

    /**
     * Set properties used by normalizeUID
     * 
     * @param enableMultipleIDMapping
     * @param isCaseSensitive
     * @param stripPort
     * @param URIParametersFilter
     * @param wdrsUrl
     *            ignored
     */
    public void setProperties(final String enableMultipleIDMapping, final String isCaseSensitive,
            final String stripPort, final String URIParametersFilter, final String wdrsUrl)
    {
        // The wdrsUrl argument is dropped; only the four shared settings are replaced.
        setProperties(enableMultipleIDMapping, isCaseSensitive, stripPort, URIParametersFilter);
        return;
    } // setProperties()

    /**
     * Set properties used by normalizeUID
     * 
     * @param enableMultipleIDMapping
     * @param isCaseSensitive
     * @param stripPort
     * @param URIParametersFilter
     * @param wdrsUrl
     *            ignored
     * @param enableMultipleServiceURIMapping
     */
    public void setProperties(final String enableMultipleIDMapping, final String isCaseSensitive,
            final String stripPort, final String URIParametersFilter, final String wdrsUrl,
            final String enableMultipleServiceURIMapping)
    {
        // The four shared settings are replaced first, then the service URI mapping switch, which
        // the shorter overloads leave unchanged.
        setProperties(enableMultipleIDMapping, isCaseSensitive, stripPort, URIParametersFilter);
        UIDNormalizer.enableMultipleServiceURIMapping = enableMultipleServiceURIMapping;
        return;
    } // setProperties()



} // END: class UIDNormalizer
