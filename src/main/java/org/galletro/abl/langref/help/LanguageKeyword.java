/*
 * Represents one entry of the language reference and loads its help text on demand from the help
 * file named by fileName, through the HelpManager shared via HelpPlugin. The constructor adjusts
 * the name according to the keyword type, and toString reverses that for display. Description and
 * syntax come from a line-by-line scan in parseHelp, which the first call to getDescription or
 * getContext starts, guarded by helpRead. Attributes and methods come from parseAttributesMethods,
 * which resolves cross-references into other keywords through HelpManager.getKeyword. Equality
 * uses the name only, while ordering uses the name and then the type.
 */
package org.galletro.abl.langref.help;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class defines individual language statement.
 *
 *
 */
public class LanguageKeyword implements Comparable, Serializable
{
	private static final Logger log = LoggerFactory.getLogger(LanguageKeyword.class);
    private final String name;
    private String description;
    private String helpContext; // Syntax help for this statement
    private final String fileName;
    private final String fileLink;
    /**
     * Filled by parseAttributesMethods with keywords looked up as type 3, while methods are looked
     * up as type 6.
     */
    private LanguageKeyword[] attributes;
    private LanguageKeyword[] methods;
    /**
     * Transient, so a deserialized keyword starts with both flags false and reparses the help file
     * on first use.
     */
    private transient boolean helpRead = false;
    private transient boolean propertiesRead = false;
    /**
     * Used as an index into HelpManager.KEYWORD_TYPES, so it must be a valid index of that array
     * or getHelpTypeString throws.
     */
    private final int keywordType;

    public static final long serialVersionUID = 1L;

    /**
     * Name and file name must be non-empty, but fileLink may be null, and parseHelp then skips the
     * linked-description check.
     */
    public LanguageKeyword(final String name, final String fileName, final String fileLink, final int keywordType)
    {
        super();
        if ((name == null) || ("".equals(name))) {
            throw new IllegalArgumentException("Name cannot be null or blank");
        }
        if ((fileName == null) || ("".equals(fileName))) {
            throw new IllegalArgumentException("Filename cannot be null or blank");
        }

        // Remove the () from the end of function, method name
        if (keywordType == 4 || keywordType == 6) {
            // Removes the first empty parenthesis pair, spaces inside allowed, so "ADD-FIRST( )"
            // is stored as "ADD-FIRST".
            this.name = name.replaceFirst("\\( *\\)", "");
        } else if (keywordType == 12 && !name.trim().startsWith("&")) {
            // Type 12 names are given a leading &
            this.name = "&" + name.trim();
        } else {
            this.name = name;
        }

        this.fileName = fileName;
        this.keywordType = keywordType;
        this.fileLink = fileLink;
    }

    /**
     * Calls parseAttributesMethods when propertiesRead is false; that method ends by assigning
     * both arrays, empty when help is not installed, so the result is not null.
     */
    public LanguageKeyword[] getAttributes()
    {
        if (propertiesRead == false) {
            parseAttributesMethods();
        }
        return attributes;
    }

    public int getKeywordType()
    {
        return keywordType;
    }

    public LanguageKeyword[] getMethods()
    {
        if (propertiesRead == false) {
            parseAttributesMethods();
        }
        return methods;
    }

    /**
     * Only forces the lazy parse; the syntax text it loads is exposed through getHoverHelp, not
     * returned here.
     */
    public void getContext()
    {
        if (helpRead == false) {
            parseHelp();
        }
    }

    /**
     * Compares the names of two LanguageKeywords
     *
     */
    @Override
	public boolean equals(final Object keyword)
    {
        // Only the name takes part, so keywords of different types with the same name are equal,
        // even though compareTo still tells them apart by type.
        if ((keyword == null) || !(keyword instanceof LanguageKeyword)) {
            return false;
        }

        return name.equals(((LanguageKeyword) keyword).getName());
    }

    /**
     * Compares the name and type of two keywords.
     */
    public int compareTo(final Object o)
    {
        if (o instanceof LanguageKeyword) {
            final LanguageKeyword otherKey = (LanguageKeyword) o;
            // If the keyword names are the same, then compare the keyword types.
            final int result = name.compareTo(otherKey.getName());
            // Example: two "MESSAGE" entries with types 4 and 6 give 4 - 6 = -2, so the lower type
            // sorts first.
            if (result == 0) {
                return keywordType - otherKey.getKeywordType();
            } else {
                return name.compareTo(((LanguageKeyword) o).getName());
            }
        } else if (o instanceof LanguageOptionKeyword) {
            final LanguageOptionKeyword x = (LanguageOptionKeyword) o;
            return name.compareTo(x.getName());
        }
        // Any other object, including null, yields -1, placing this keyword before it.
        return -1;
    }

    public String getFileName()
    {
        return fileName;
    }

    /**
     * @return Returns the file link.
     */
    public String getFileLink()
    {
        return fileLink;
    }

    /**
     * @return Returns the name.
     */
    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        if (helpRead == false) {
            parseHelp();
        }
        return description;
    }

    public String getHoverHelp()
    {
    	// getDescription is evaluated before helpContext in this expression, so the parse that
    	// fills helpContext has already run when it is read; without syntax text the result ends
    	// after the description.
    	return getName()
                + " - "
                + getHelpTypeString()
                + "\n"
                + getDescription()
                + (helpContext == null ? "" : "\n\n" + helpContext);
    }
    
    /**
     * @return String Keyword in a form that is suitable to be added to the outline view
     */
    public String toString()
    {
        final int type = getKeywordType();
        String nameToDisplay = name;
        // Puts back the " ()" the constructor removed, so "ADD-FIRST" of type 6 displays as
        // "ADD-FIRST ()", and drops the "&" added to type 12 names.
        if (type == 4 || type == 6) {
            nameToDisplay = name + " ()";
        } else if (type == 12 && name.startsWith("&")) {
            nameToDisplay = name.substring(1);
        }

        return nameToDisplay + " - " + getHelpTypeString();
    }

    public String getHelpTypeString()
    {
        return HelpManager.KEYWORD_TYPES[keywordType];
    }

    /**
     * This method will parse the help content for this statement.
     */
    private String parseHelp()
    {
        // Scans the file as a small state machine: type 0 looks for markers, 1 collects the title
        // section into a description, 2 collects the syntax table, 3 takes the line after the file
        // link as a description, and 9 ends the loop. The return value is always null; the results
        // land in description and helpContext.
        InputStream stream = null;
        BufferedReader reader = null;
        final StringBuffer header = new StringBuffer();
        final StringBuffer syntax = new StringBuffer();
        String line;
        int type;
        // Set before reading, so a missing help install or a read error is not retried, and
        // description stays null.
        helpRead = true;
        final HelpManager helpManager = HelpPlugin.getDefault().getHelpManager();

        if (helpManager.isHelpInstalled()) {
            try {
                // First parse the file to retrieve all of the help information.
                try {
                    // Retrieve file contents
                    stream = helpManager.getHelpStream(getFileName());
                    reader = new BufferedReader(new InputStreamReader(stream));
                    // This line only seeds the loop test: each pass reads a new line before
                    // examining it, so this first line is never checked for markers.
                    line = reader.readLine();
                    type = 0;
                    // Process each line in the file
                    while (line != null && type != 9) {
                        line = reader.readLine();
                        switch (type) {
                            case 1: // This is a potential description
                                {
                                    // Look for the end of the section
                                    if (line.indexOf("</div>") > -1) {
                                        // Stop collecting the description
                                        type = 0;
                                        // Only the first description found is kept, so a later
                                        // linked description cannot replace it; if the section
                                        // closed on its first line, that line itself is used.
                                        if (description == null) {
                                            String text = header.length() == 0 ? line : header.toString();
                                            // Replace <p tags with line breaks
                                            text = text.replaceAll("<p", "\n<");
                                            description = helpManager.stripHtmlFormatting(text);
                                        }
                                    } else {
                                        header.append(line);
                                    }
                                    // Skips the marker checks below while inside a section, so
                                    // text inside the title block cannot switch state.
                                    continue;
                                }

                            case 2: // This is the syntax
                                {
                                    // Look for the end of the table
                                    if (line.indexOf("</table>") > -1) {
                                        // Stop parsing the table
                                        type = 9;
                                        // Reaching the end of the syntax table sets type 9, so
                                        // nothing after the table is scanned.
                                        final String out = syntax.toString();
                                        if (helpContext == null) {
                                            helpContext = helpManager.stripHtml(out).trim();
                                        }
                                    } else {
                                        if (syntax.length() > 0) {
                                            // Separates the collected rows with newlines in the
                                            // joined syntax text.
                                            syntax.append("\n");
                                        }
                                        syntax.append(line);
                                    }
                                    continue;
                                }
                            case 3: // This is the description from the linked section of the document
                            	// No break follows, so the marker checks below still run on this
                            	// line; type stays 3 until a marker matches, but once description
                            	// is set, later lines change nothing.
                            	if (description == null)
                            	description = helpManager.stripHtml(line);

                        }

                        if (line != null) {
                            // Markers are tested in this order, and only the first match sets the
                            // type.
                            if (line.indexOf("<h1 class=\"title") > -1) {
                                // The title has been found look for description
                                type = 1;
                            } else if (line.indexOf("<div class=\"tablenoborder") > -1) {
                                // The syntax table has been found look for code
                                type = 2;

                            } else if (fileLink != null && line.indexOf(fileLink) > -1) {
                                // The file link marks an additional description
                                type = 3;
                            } else if (line.indexOf("</body>") > 0) {
                                // This is the end of the file stop interpreting
                                type = 9;
                            }
                        }
                    }
                } catch (final IOException e) {
                    // Passed to the outer handler, which logs it; the finally block closes the
                    // reader and stream first, and errors from closing are ignored.
                    throw e;
                } finally {
                    // Close file
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (final IOException e) {
                    }
                }
            } catch (final IOException e) {
                log.error("Error occurred while loading index words.");
                log.error(e.getMessage());
            }
        }
        return null;
    }

    /**
     * This method will parse the attributes and methods listed in the help content for this statement.
     */
    private void parseAttributesMethods()
    {
        InputStream stream = null;
        BufferedReader reader = null;
        final List<LanguageKeyword> methodList = new ArrayList<>();
        final List<LanguageKeyword> attributeList = new ArrayList<>();

        String line;
        final HelpManager helpManager = HelpPlugin.getDefault().getHelpManager();
        // The greedy group 1 takes everything before the last " method" or " attribute" in the
        // span, and group 2 is matched case-insensitively.
        final Pattern objectPattern = Pattern.compile("<span class=\\\"crossref\\\">(.*) (method|attribute)(.*)<\\/span>", Pattern.CASE_INSENSITIVE);

        if (helpManager.isHelpInstalled()) {
            try {
                // Retrieve file contents
                stream = helpManager.getHelpStream(getFileName());
                reader = new BufferedReader(new InputStreamReader(stream));
                line = reader.readLine();

                // Process each line in the file
                while (line != null) {

                    final Matcher m = objectPattern.matcher(line);
                    m.reset();
                    if (m.find()) {
                        String txt = helpManager.stripHtml(m.group(1));

                        if ("method".equalsIgnoreCase(m.group(2))) {
                            // Example: if the stripped text is "ADD-FIRST( )", this gives
                            // "ADD-FIRST()", and the split below leaves "ADD-FIRST", which is
                            // looked up as type 6.
                            txt = txt.split("\\(")[0] + "()";
                            final String methodName[] = txt.split("\\(");
                            if (methodName.length > 0) {
                                final LanguageKeyword keyword = helpManager.getKeyword(methodName[0].trim(), 6);
                                if (keyword != null) {
                                    methodList.add(keyword);
                                }
                            }

                        } else {
                            // Group 2 can only be method or attribute, so this branch handles
                            // attributes; unresolved attributes are logged at debug level, while
                            // unresolved methods are dropped without a log entry.
                            final LanguageKeyword keyword = helpManager.getKeyword(txt, 3);
                            if (keyword != null) {
                                attributeList.add(keyword);
                            } else {
                                log.debug(txt + " attribute is not parsed ");
                            }
                        }
                    }
                    line = reader.readLine();
                }
            } catch (final IOException e) {
                // Keep whatever was collected before the read failed
            } finally {
                // Close file
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (stream != null) {
                        stream.close();
                    }
                } catch (final IOException e) {
                }
            }
        }
        // Assigned even when help is not installed, giving empty arrays rather than null.
        this.attributes = attributeList.toArray(new LanguageKeyword[attributeList.size()]);
        this.methods = methodList.toArray(new LanguageKeyword[methodList.size()]);
    }
}
