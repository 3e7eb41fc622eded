/*
 * Loads language-reference help from pipe-separated classpath text files into per-category sorted
 * maps and one combined index. It then answers lookups, prefix searches and category tests against
 * them. Each method that reads the maps calls loadHelp first; loadHelp fills the maps once, on
 * first use. Option and modifier files load last because they resolve their target keywords
 * through getKeyword. Separately, isHelpInstalled copies the packaged help archive to a fixed
 * local path, and getHelpStream reads entries from that copy.
 */
package org.galletro.abl.langref.help;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelpManager {

    private static final Logger log = LoggerFactory.getLogger(HelpManager.class);

    /**
     * Set lazily by getHelpLocation and not read anywhere else in this class.
     */
    private String helpLocation = null;

    public static final String HELP_PREFIX = "html_langref/langref-";

    /**
     * The category constants index both KEYWORD_TYPES and CATEGORY_PREFIX, and they are passed to
     * LanguageKeyword as its type.
     */
    public static final int STATEMENT = 1;

    public static final int OPTION = 2;

    public static final int ATTRIBUTE = 3;

    public static final int FUNCTION = 4;

    public static final int DATATYPE = 5;

    public static final int METHOD = 6;

    public static final int OBJECTHANDLE = 7;

    public static final int PHRASE = 8;

    public static final int SYSTEMHANDLE = 9;

    public static final int WIDGET = 10;

    public static final int EVENT = 11;

    public static final int PREPROCESSOR = 12;

    public static final int OPERATOR = 13;

    public static final int PARAMETER = 14;

    public static final int MODIFIER = 15;

    public static final int SYSTEMREFERENCE = 16;

    public static final int RESERVEKEYWORD = 17;

    public static final String[] KEYWORD_TYPES = { "Not",              /* Filler */
                                                   "Statement",        /* 1 */
                                                   "Option",           /* 2 */
                                                   "Attribute",        /* 3 */
                                                   "Function",         /* 4 */
                                                   "Data type",        /* 5 */
                                                   "Method",           /* 6 */
                                                   "Object Handle",    /* 7 */
                                                   "Phrase",           /* 8 */
                                                   "System Handle",    /* 9 */
                                                   "Widget",           /* 10 */
                                                   "Event",            /* 11 */
                                                   "Preprocessor",     /* 12 */
                                                   "Operator",         /* 13 */
                                                   "Parameter",        /* 14 */
                                                   "Modifier",         /* 15 */
                                                   "System Reference", /* 16 */
                                                   "Reserve Keyword"   /* 17 */};

    // One suffix character per category, counting up from the character after 'Z';
    // it tells apart keywords of the same name in different categories.
    // The CATEGORY_PREFIX array order should be the same as KEYWORD_TYPES.
    private static final String[] CATEGORY_PREFIX = new String[KEYWORD_TYPES.length];

    /**
     * The last, and so the highest, category suffix; searchHelp uses it as the exclusive upper
     * bound of prefix ranges in helpMap.
     */
    private static final String SEARCH_HIGH_POINT;
    static {
        // Index 0 is the filler type, so it gets no suffix.
        CATEGORY_PREFIX[0] = "";
        for (int i = 1; i < KEYWORD_TYPES.length; i++) {
            // Category 1 gets the character right after 'Z', category 2 the one after that, and so
            // on up to category 17. All suffixes therefore sort above every upper-case letter,
            // digit and hyphen.
            CATEGORY_PREFIX[i] = String.valueOf((char) ('Z' + i));
        }
        SEARCH_HIGH_POINT = CATEGORY_PREFIX[CATEGORY_PREFIX.length - 1];
    }

    /**
     * Decodes "&amp;" before anything else, so "&amp;lt;" ends up as "<". Each numeric entity
     * becomes a space. Runs of spaces shrink in two single passes: four spaces turn into two after
     * the triple pass, then into one after the double pass.
     */
    public String stripHtmlFormatting(String in) {
        // The numeric-entity regex stops at the first ";" after each "&#", so every entity is
        // replaced on its own.
        return in.replaceAll("&amp;", "&").replaceAll("<([^>]*)>", "").replaceAll("\\&\\#([^;]*)\\;",
                " ").replaceAll("   ", " ").replaceAll("  ", " ").replaceAll("&gt;", ">")
                .replaceAll("&lt;", "<").replaceAll("&quot;", "\"");
    }

    /**
     * Unlike stripHtmlFormatting, this drops numeric entities that are made only of digits, leaves
     * spacing alone, and turns one fixed three-character sequence into a space.
     */
    public String stripHtml(String in) {
        return in.replaceAll("&amp;", "&").replaceAll("<([^>]*)>", "").replaceAll("\\&\\#\\p{Digit}*\\;",
                "").replaceAll("&gt;", ">").replaceAll("&lt;", "<").replaceAll("&quot;", "\"").replaceAll("\u00ef\u00bf\u00bd",
                " ");
    }

    /**
     * Lists the attributes and methods of the handle named before the first ":" whose names start
     * with the text after it. For example, "this-procedure:file" looks up PROCEDURE with the
     * object-handle suffix and returns the members starting with "FILE". The result holds
     * attributes first, then methods.
     */
    public LanguageKeyword[] parseObject(String hint) {
        loadHelp();
        // The split array is never null. It is empty for input such as "::", where all parts are
        // empty trailing strings; "" splits into one empty name, which getKeyword rejects.
        String[] key = hint.toUpperCase().split(":");
        if ((key != null) && (key.length > 0)) {
            String name = key[0];
            // A name containing one of these handle words is swapped for the matching keyword plus
            // its category suffix. That suffixed key exists only if an earlier category already
            // took the plain name in helpMap; otherwise getKeyword returns null and the result is
            // empty.
            if (name.indexOf("THIS-PROCEDURE") > -1)
                name = "PROCEDURE" + CATEGORY_PREFIX[OBJECTHANDLE];
            else if (name.indexOf("WINDOW") > -1)
                name = "WINDOW" + CATEGORY_PREFIX[WIDGET];
            else if (name.indexOf("SOURCE-PROCEDURE") > -1)
                name = "PROCEDURE" + CATEGORY_PREFIX[OBJECTHANDLE];
            else if (name.indexOf("TARGET-PROCEDURE") > -1)
                name = "PROCEDURE" + CATEGORY_PREFIX[OBJECTHANDLE];
            else if (name.indexOf("DATA-SOURCE") > -1)
                name = "DATA-SOURCE" + CATEGORY_PREFIX[OBJECTHANDLE];
            else if (name.indexOf("DATASET") > -1)
                name = "DATASET" + CATEGORY_PREFIX[OBJECTHANDLE];
            else if (name.indexOf("QUERY") > -1)
                name = "QUERY" + CATEGORY_PREFIX[OBJECTHANDLE];
            // Names not swapped above are looked up as written, already upper-cased.
            LanguageKeyword keyword = getKeyword(name);
            if (keyword != null) {
                LanguageKeyword[] attributes, methods;
                List<LanguageKeyword> filteredHits = new ArrayList<LanguageKeyword>();
                attributes = keyword.getAttributes();
                methods = keyword.getMethods();
                // With no ":" or with more than one, the filter is "", and startsWith("") accepts
                // every member.
                String filter = key.length == 2 ? key[1] : "";
                for (int i = 0; i < attributes.length; i++) {
                    if (attributes[i].getName().startsWith(filter))
                        filteredHits.add(attributes[i]);
                }
                for (int i = 0; i < methods.length; i++) {
                    if (methods[i].getName().startsWith(filter))
                        filteredHits.add(methods[i]);
                }
                return filteredHits.toArray(new LanguageKeyword[filteredHits.size()]);
            }
            return new LanguageKeyword[0];
        }
        return new LanguageKeyword[0];
    }

    /**
     * Exact lookup in the combined index. A name found in several categories returns the first
     * category loaded; the others need their suffix appended.
     */
    public LanguageKeyword getKeyword(String hint) {
        loadHelp();
        if ((hint == null) || (hint.length() == 0))
            return null;

        LanguageKeyword kw = helpMap.get(hint);
        return kw;

    }

    /**
     * Types with no keyword map (OPTION, MODIFIER, RESERVEKEYWORD and unknown numbers) give null.
     */
    public LanguageKeyword getKeyword(String hint, int type) {
        loadHelp();
        if ((hint == null) || "".equals(hint))
            return null;

        SortedMap<String, LanguageKeyword> sMap = getMap(type);
        if (sMap != null) {
            return sMap.get(hint);
        } else {
            return null;
        }
    }

    public boolean hasHelp(String hint) {
        loadHelp();
        return (getKeyword(hint) != null);
    }

    /**
     * Finds the modifier by exact name, then its entry for the given statement. Null if the
     * modifier is unknown; otherwise whatever getAppliesto returns.
     */
    public OptionAppliesToKeyword getModifier(String modifierName, String appliesTo) {
        loadHelp();
        OptionAppliesToKeyword appliesto;
        LanguageOptionKeyword modifier;
        modifier = modifierMap.get(modifierName);
        if (modifier != null) {
            appliesto = modifier.getAppliesto(appliesTo);
            return appliesto;
        }

        return null;
    }

    /**
     * Same as getModifier, but reads optionMap.
     */
    public OptionAppliesToKeyword getAppliesTo(String optionName, String appliesTo) {
        loadHelp();
        OptionAppliesToKeyword appliesto;
        LanguageOptionKeyword option;
        option = optionMap.get(optionName);
        if (option != null) {
            appliesto = option.getAppliesto(appliesTo);
            return appliesto;
        }

        return null;
    }

    /**
     * Tests whether the hint, as given with no case change, is a key in the map for that category.
     */
    public boolean testExpansion(String hint, int type) {
        loadHelp();
        switch (type) {
        case ATTRIBUTE:
            if (attributeMap.containsKey(hint))
                return true;
            break;
        case METHOD:
            if (methodMap.containsKey(hint))
                return true;
            break;
        case OPTION:
            if (optionMap.containsKey(hint))
                return true;
            break;
        case MODIFIER:
            if (modifierMap.containsKey(hint))
                return true;
            break;
        case FUNCTION:
            if (functionMap.containsKey(hint))
                return true;
            break;
        case SYSTEMHANDLE:
            if (systemhandleMap.containsKey(hint))
                return true;
            break;
        case SYSTEMREFERENCE:
            if (systemReferenceMap.containsKey(hint))
                return true;
            break;
        case RESERVEKEYWORD:
            if (reservekeyMap.containsKey(hint))
                return true;
            break;
        // PHRASE, STATEMENT and every other type not listed above check both statements and
        // functions.
        default:
            if (statementMap.containsKey(hint))
                return true;
            if (functionMap.containsKey(hint))
                return true;
            break;
        }

        return false;
    }

    public Set searchHelp(String hint) {
        return searchHelp(hint, true);
    }

    /**
     * Collects options and keywords whose names start with the upper-cased hint. Both kinds go
     * into one TreeSet, which orders them by their natural ordering.
     */
    public Set searchHelp(String hint, boolean includeOption) {
        loadHelp();
        Set res = new TreeSet();
        String search = hint.toUpperCase();
        if (includeOption) {
            // subMap is half-open: for "AB" it covers "AB", "ABC" and "AB-X", but not keys
            // continuing with 'Z' or any character above it.
            Collection<LanguageOptionKeyword> optionMapValues = optionMap.subMap(search, search + "Z").values();
            Iterator iterator = optionMapValues.iterator();
            while (iterator.hasNext()) {
                Object languageOptionKeyword = iterator.next();
                if (languageOptionKeyword != null) {
                    res.add(languageOptionKeyword);
                }
            }

        }
        // This bound takes in names continuing with letters, digits or hyphens, and also the
        // suffixed duplicates of the hint itself, since every suffix except the top one sorts
        // below SEARCH_HIGH_POINT.
        Collection<LanguageKeyword> helpMapValues = helpMap.subMap(search, search
                + SEARCH_HIGH_POINT).values();
        Iterator iterator = helpMapValues.iterator();
        while (iterator.hasNext()) {
            Object languageKeyword = iterator.next();
            if (languageKeyword != null) {
                res.add(languageKeyword);
            }
        }
        return res;
    }

    /**
     * Prefix search within one category. A type without a keyword map gives an empty set.
     */
    public Set<LanguageKeyword> searchHelp(String hint, int type) {
        loadHelp();
        Set<LanguageKeyword> res = new TreeSet<LanguageKeyword>();
        String search = hint.toUpperCase();
        SortedMap<String, LanguageKeyword> map = getMap(type);
        if (map != null) {
            Collection<LanguageKeyword> values = map.subMap(search, search + "Z").values();
            Iterator<LanguageKeyword> iterator = values.iterator();
            while (iterator.hasNext()) {
                LanguageKeyword languageKw = iterator.next();
                if (languageKw != null) {
                    res.add(languageKw);
                }
            }
        }
        return res;
    }

    /**
     * optionMap and modifierMap hold LanguageOptionKeyword values, so they can't be returned as
     * this map type; those cases leave sMap null.
     */
    private SortedMap<String, LanguageKeyword> getMap(int type) {
        SortedMap<String, LanguageKeyword> sMap = null;
        switch (type) {
        case FUNCTION:
            sMap = functionMap;
            break;
        case STATEMENT:
            sMap = statementMap;
            break;
        case OPTION:
            break;
        case MODIFIER:
            // Do Nothing
            break;
        case PHRASE:
            sMap = phraseMap;
            break;
        case SYSTEMREFERENCE:
            sMap = systemReferenceMap;
            break;
        case WIDGET:
            sMap = widgetMap;
            break;
        case SYSTEMHANDLE:
            sMap = systemhandleMap;
            break;
        case OBJECTHANDLE:
            sMap = objecthandleMap;
            break;
        case DATATYPE:
            sMap = datatypeMap;
            break;
        case EVENT:
            sMap = eventMap;
            break;
        case OPERATOR:
            sMap = operatorMap;
            break;
        case PREPROCESSOR:
            sMap = preprocessorMap;
            break;
        case PARAMETER:
            sMap = parameterMap;
            break;
        case ATTRIBUTE:
            sMap = attributeMap;
            break;
        case METHOD:
            sMap = methodMap;
            break;
        // -1 is accepted but has no map, so it also yields null.
        case -1:
            break;

        // Any other number, RESERVEKEYWORD included, returns null.
        default:
            return null;
        }
        return sMap;
    }

    /**
     * Returns the same fixed local path that createTempFile writes the archive to.
     */
    public String getHelpLocation() {

        if (helpLocation == null) {

            helpLocation = "/home/user/che/doc.zip";

        }

        return helpLocation;
    }

    /**
     * Opened by the first getHelpStream call and kept open afterwards.
     */
    private ZipFile helpZipFile;

    /**
     * Static, so a single copy of the archive serves all instances. Only createTempFile assigns
     * it.
     */
    private static File docfile;

    /**
     * Returns true in both branches. The first call, made while docfile is unset, copies the
     * archive out first; getHelpStream needs docfile, so this must be called before it.
     */
    public boolean isHelpInstalled() {
        if (docfile == null) {
            createTempFile();
            return true;
        }

        return true;

    }

    /**
     * Streams from the same open archive, so callers close only the stream they get.
     */
    public InputStream getHelpStream(String helpFilename) {
        InputStream stream = null;

        try {
            // helpFilename must contain '#'; the entry name is the part before it, so "a/b.html#x"
            // reads entry "a/b.html". Any failure here is logged and null is returned.
            String entryName = helpFilename.substring(0, helpFilename.indexOf("#"));

            // The archive is opened once and kept open for the streams it returns.
            if (helpZipFile == null)
                helpZipFile = new ZipFile(docfile);
            stream = helpZipFile.getInputStream(helpZipFile.getEntry(entryName));

        } catch (Exception ioe) {
            log.error(ioe.getMessage());
        }

        return stream;
    }

    /**
     * Copies the classpath resource doc.zip to the fixed path, creating parent directories as
     * needed.
     */
    private void createTempFile() {
        InputStream inputStream = HelpManager.class.getClassLoader().getResourceAsStream("doc.zip");
        FileOutputStream outputStream = null;
        // docfile is assigned before the copy starts, so a later isHelpInstalled call skips the
        // copy even if this one threw.
        docfile = new File("/home/user/che/doc.zip");
        docfile.getParentFile().mkdirs();
        try {
            outputStream = new FileOutputStream(docfile);

            int read = 0;
            byte[] bytes = new byte[1024];

            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            log.info("Help File Created");
        } catch (FileNotFoundException e) {
            log.debug(e.getMessage());
        } catch (IOException e) {
            log.debug(e.getMessage());
        }
    }

    /**
     * Reads "name|text" or "name|text|extra" lines into keywordMap and into the combined helpMap.
     * Lines with one field or more than three fields are skipped, and a later duplicate in the
     * same category replaces the earlier one. An exception stops this file, but entries read
     * before it are kept.
     */
    private void loadHelpFile(String name, Map<String, LanguageKeyword> keywordMap, int type) {
        BufferedReader reader = null;
        InputStream stream = null;
        try {
            try {
                stream = HelpManager.class.getClassLoader().getResourceAsStream(name);
                reader = new BufferedReader(new InputStreamReader(stream));
                String line = reader.readLine();
                while (line != null) {
                    // The bar is escaped because split takes a regex, in which a bare "|" would
                    // match the empty string.
                    String[] parts = line.split("\\|");
                    if (parts.length > 1) {
                        // Double spaces shrink in one pass and ends are trimmed, so "A  B "
                        // becomes the key "A B".
                        String keywordName = parts[0].replaceAll("  ", " ").trim();
                        if ((keywordName != null) && (keywordName.length() > 0)) {
                            LanguageKeyword keyword = null;
                            if (parts.length == 2) {
                                keyword = new LanguageKeyword(keywordName, parts[1], null, type);
                            } else if (parts.length == 3) {
                                keyword = new LanguageKeyword(keywordName, parts[1], parts[2], type);
                            }
                            if (keyword != null) {
                                keywordMap.put(keywordName, keyword);
                                // Reserved keywords stay out of helpMap, so exact and prefix
                                // lookups there never return them.
                                if (keywordMap != reservekeyMap) {
                                    // The first category loaded owns the plain name. For example,
                                    // a name loaded as a statement and again as a phrase is stored
                                    // in helpMap as the name, and as the name plus
                                    // CATEGORY_PREFIX[PHRASE].
                                    if (helpMap.containsKey(keywordName)) {
                                        helpMap.put(keywordName + CATEGORY_PREFIX[type], keyword);
                                    } else {
                                        helpMap.put(keywordName, keyword);
                                    }
                                }
                            }
                        }
                    }
                    line = reader.readLine();
                }
            } catch (Exception e) {
                log.debug("load files " + e.getMessage());
            }
        } finally {
            try {
                if (reader != null)
                    reader.close();
                if (stream != null)
                    stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * helpMap doubles as the "already loaded" flag. The load order fixes which category owns each
     * plain name in helpMap.
     */
    private void loadHelp() {
        if (helpMap == null) {
            // Created before any loading, so the getKeyword calls made by loadOptionFile, which
            // call loadHelp again, find it non-null and don't start a second load.
            helpMap = new TreeMap();
            loadHelpFile("statement.txt", statementMap, STATEMENT);
            loadHelpFile("function.txt", functionMap, FUNCTION);
            loadHelpFile("phrase.txt", phraseMap, PHRASE);
            loadHelpFile("attribute.txt", attributeMap, ATTRIBUTE);
            loadHelpFile("method.txt", methodMap, METHOD);
            loadHelpFile("widget.txt", widgetMap, WIDGET);
            loadHelpFile("systemhandle.txt", systemhandleMap, SYSTEMHANDLE);
            loadHelpFile("systemreference.txt", systemReferenceMap, SYSTEMREFERENCE);
            loadHelpFile("objecthandle.txt", objecthandleMap, OBJECTHANDLE);
            loadHelpFile("parameter.txt", parameterMap, PARAMETER);
            loadHelpFile("datatype.txt", datatypeMap, DATATYPE);
            loadHelpFile("event.txt", eventMap, EVENT);
            loadHelpFile("preprocessor.txt", preprocessorMap, PREPROCESSOR);
            loadHelpFile("operator.txt", operatorMap, OPERATOR);
            loadHelpFile("reservekey.txt", reservekeyMap, RESERVEKEYWORD);
            // Options and modifiers load last because they resolve their target keywords from the
            // maps filled above.
            loadOptionFile("option.txt", optionMap);
            loadOptionFile("modifier.txt", modifierMap);

            fixOptionMap();

        }
    }

    /**
     * Each line is "NAME|target|text|target|text...". Every target that resolves becomes an
     * OptionAppliesToKeyword on one LanguageOptionKeyword stored under NAME. The optionMap
     * parameter shadows the field, so the same code fills modifierMap.
     */
    private void loadOptionFile(String fileName, Map<String, LanguageOptionKeyword> optionMap) {
        BufferedReader reader = null;
        InputStream stream = null;
        String key;
        try {
            stream = HelpManager.class.getClassLoader().getResourceAsStream(fileName);
            reader = new BufferedReader(new InputStreamReader(stream));
            String line = reader.readLine();
            while (line != null) {
                String[] optionEntries = line.split("\\|");
                // A name plus at least one target/text pair is needed.
                if (optionEntries.length >= 3) {
                    key = optionEntries[0];
                    LanguageOptionKeyword option = new LanguageOptionKeyword(key);
                    // Targets sit at odd indexes with their text right after them: "N|A|x|B|y"
                    // gives the pairs A/x and B/y.
                    for (int i = 1; i < optionEntries.length; i += 2) {
                        String keywordName = optionEntries[i].replaceAll("  ", " ").trim();
                        // Resolution tries statements first (1), then phrases (8), then the
                        // combined index.
                        LanguageKeyword kw = getKeyword(keywordName, 1);
                        if (kw == null)
                            kw = getKeyword(keywordName, 8);
                        if (kw == null)
                            kw = getKeyword(keywordName);
                        OptionAppliesToKeyword appliesto = null;
                        // Targets that resolve nowhere are dropped, but the option is still
                        // stored, even with no entries.
                        if (kw != null) {
                            appliesto = new OptionAppliesToKeyword(kw, optionEntries[i + 1], option);
                            option.addAppliesTo(appliesto);
                        }
                    }
                    optionMap.put(key, option);
                }

                line = reader.readLine();
            }
            reader.close();
            stream.close();
        } catch (Exception e) {
            log.info(e.getMessage());
        } finally {
            try {
                if (reader != null)
                    reader.close();
                if (stream != null)
                    stream.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * When option.txt has no "COL" entry, "COL" is aliased to whatever is stored under "COLUMN".
     */
    private void fixOptionMap() {
        LanguageOptionKeyword colOption = optionMap.get("COL");
        LanguageOptionKeyword columnOption = optionMap.get("COLUMN");
        if (colOption == null) {
            optionMap.put("COL", columnOption);
            colOption = columnOption;
        }
        LanguageOptionKeyword columnsOption = optionMap.get("COLUMNS");

    }

    /**
     * Combined index over all categories except reserved keywords, keyed by name or by name plus
     * category suffix. It stays null until loadHelp runs.
     */
    private SortedMap<String, LanguageKeyword> helpMap = null;

    /**
     * Each per-category map is keyed by the trimmed name from its file and filled only by
     * loadHelp.
     */
    private SortedMap<String, LanguageKeyword> statementMap = new TreeMap();

    /**
     * Values are option keywords with their applies-to entries, built by loadOptionFile.
     */
    private SortedMap<String, LanguageOptionKeyword> optionMap = new TreeMap();

    private SortedMap<String, LanguageKeyword> functionMap = new TreeMap();

    private SortedMap<String, LanguageKeyword> attributeMap = new TreeMap();

    private SortedMap<String, LanguageKeyword> methodMap = new TreeMap();

    private SortedMap<String, LanguageKeyword> phraseMap = new TreeMap();

    private SortedMap<String, LanguageKeyword> widgetMap = new TreeMap();

    private SortedMap<String, LanguageKeyword> systemhandleMap = new TreeMap();

    private SortedMap<String, LanguageKeyword> objecthandleMap = new TreeMap();

    private SortedMap<String, LanguageKeyword> systemReferenceMap = new TreeMap();

    private SortedMap<String, LanguageKeyword> datatypeMap = new TreeMap();

    private SortedMap<String, LanguageKeyword> eventMap = new TreeMap();

    private SortedMap<String, LanguageKeyword> operatorMap = new TreeMap();

    private SortedMap<String, LanguageKeyword> parameterMap = new TreeMap();

    private SortedMap<String, LanguageKeyword> preprocessorMap = new TreeMap();

    private SortedMap<String, LanguageOptionKeyword> modifierMap = new TreeMap();

    /**
     * Filled like the other categories but kept out of helpMap.
     */
    private SortedMap<String, LanguageKeyword> reservekeyMap = new TreeMap();

    /**
     * The name is upper-cased before lookup, so only upper-case keys from the files can match.
     */
    public boolean isReservedKeyword(String name) {
        loadHelp();
        if (name != null) {
            name = name.toUpperCase();
            return reservekeyMap.containsKey(name);
        } else
            return false;
    }

    /**
     * True when the upper-cased name is a function or an option.
     */
    public boolean isFunctionOrOption(String name) {
        loadHelp();
        if (name != null) {
            name = name.toUpperCase();
            return functionMap.containsKey(name) || optionMap.containsKey(name);

        } else
            return false;
    }

    /**
     * True when the upper-cased name is a built-in method or attribute.
     */
    public boolean isBuiltInAttributeOrMethod(String name) {
        loadHelp();
        if (name != null) {
            name = name.toUpperCase();
            return methodMap.containsKey(name) || attributeMap.containsKey(name);

        } else
            return false;
    }

    /**
     * True when the upper-cased name is a known event.
     */
    public boolean isEventName(String name) {
        loadHelp();
        if (name != null) {
            name = name.toUpperCase();
            return eventMap.containsKey(name);
        } else
            return false;
    }

}
