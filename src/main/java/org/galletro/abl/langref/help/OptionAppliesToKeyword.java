/*
 * Links one statement keyword to one option and pulls that option's description out of the
 * statement's help file. getDescription calls parseOption while hasRead is false. parseOption
 * scans definition-list terms for one that contains the option name and turns the definition that
 * follows into text through HelpManager.stripHtml. The scan stops at the first matching entry, so
 * the description comes from the earliest term that contains the option name.
 */
package org.galletro.abl.langref.help;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains the information that links a language statement to a
 * particular option. It contains the location within the help file where the
 * option is described.
 *
 *
 */
public class OptionAppliesToKeyword
{
    private static final Logger log = LoggerFactory.getLogger(OptionAppliesToKeyword.class);

    private final LanguageKeyword statement;
    private String description;
    private final String optionID;
    private final LanguageOptionKeyword option;
    private transient boolean hasRead = false;

    public static final long serialVersionUID = 1L;

    /**
     * The option is not checked here, but parseOption calls getOption().getName(), so a
     * description lookup needs a non-null option.
     */
    public OptionAppliesToKeyword(final LanguageKeyword statement, final String optionID, final LanguageOptionKeyword option)
            throws IllegalArgumentException
    {
        super();
        if (statement == null) {
            throw new IllegalArgumentException("Language statement cannot be null for: " + optionID);
        }
        if ((optionID == null) || ("".equals(optionID))) {
            throw new IllegalArgumentException("OptionID cannot be null for " + statement.getName());
        }

        this.optionID = optionID;
        this.statement = statement;
        this.option = option;
    }

    public LanguageOptionKeyword getOption()
    {
        return option;
    }

    public LanguageKeyword getStatement()
    {
        return statement;
    }

    public String getDescription()
    {
        if (!hasRead) {
            parseOption();
        }
        return description;
    }

    public String getOptionID()
    {
        return optionID;
    }

    /**
     * Scan states: 0 looks for a term start or end, 2 gathers a term spread over several lines, 1
     * gathers the definition text, and 9 stops. When help is not installed or no term matches,
     * description is left as it was.
     */
    public void parseOption()
    {
        InputStream stream = null;
        BufferedReader reader = null;
        final StringBuffer header = new StringBuffer();
        String line;
        int type;
        final HelpManager helpManager = HelpPlugin.getDefault().getHelpManager();

        if (helpManager.isHelpInstalled()) {
            try {
                // First parse the file to retrieve all of the help information.
                try {
                    // Retrieve file contents
                    stream = HelpPlugin.getDefault().getHelpManager().getHelpStream(statement.getFileName());
                    reader = new BufferedReader(new InputStreamReader(stream));
                    // Each pass reads a new line before examining it, so the line read here is
                    // never inspected.
                    line = reader.readLine();
                    type = 0;
                    // Process each line in the file
                    while (line != null && type != 9) {
                        line = reader.readLine();
                        switch (type) {
                            case 2: // The option information is within this section.
                                {
                                    // Look for the end of the dt section
                                    if (line.indexOf("</dt>") > -1) {
                                        header.append(line);
                                        String str = helpManager.stripHtml(header.toString());
                                        // A case-sensitive substring match, so an option named
                                        // "UNDO" also matches a term reading "NO-UNDO".
                                        if (str.indexOf(getOption().getName()) > -1) {
                                            type = 1;
                                            // The header is cleared on both outcomes, so the next
                                            // term or definition starts from empty text.
                                            header.delete(0, header.length());
                                        } else {
                                            type = 0;
                                            header.delete(0, header.length());
                                        }

                                    } else {
                                        header.append(line);

                                    }
                                    break;
                                }
                            case 1: // This is a potential description
                                {
                                    // Look for the end of the dd section
                                    if (line.indexOf("</dd>") > -1) {
                                        // Each line is trimmed and joined with a space, so the
                                        // definition becomes one line before the "<p" replacement
                                        // adds breaks.
                                        header.append(line.trim() + " ");
                                        // Stop collecting the description
                                        type = 0;

                                        String string = header.length() == 0 ? line : header.toString();
                                        // Replace <p tags with blank lines
                                        string = string.replaceAll("<p", "\n\n<");
                                        description = helpManager.stripHtml(string);
                                        // Returning here ends the scan at the first matching
                                        // entry; the finally block still closes both streams.
                                        return;
                                    } else {
                                        header.append(line.trim() + " ");
                                    }
                                    break;
                                }

                            default:
                                {
                                    if (line != null) {
                                        // A term that opens and closes on the same line is settled
                                        // in this same pass by the "</dt>" check just below.
                                        if (line.indexOf("<dt class=\"dt pt dlterm\">") > -1) {
                                            header.append(line);
                                            type = 2;

                                        }

                                        if (line.indexOf("</dt>") > -1) {
                                            // line now holds the stripped text, so when this
                                            // branch runs, the "</body>" check below looks at the
                                            // stripped line.
                                            line = helpManager.stripHtml(line);
                                            if (line.trim().indexOf(getOption().getName()) > -1) {
                                                header.delete(0, header.length());
                                                type = 1;
                                            } else {
                                                type = 0;
                                                header.delete(0, header.length());
                                            }
                                        }

                                        if (line.indexOf("</body>") > 0) {
                                            // This is the end of the file stop interpreting
                                            type = 9;
                                        }
                                    }
                                    break;
                                }
                        }
                    }
                } catch (final IOException e) {
                    // A read error is logged and leaves description unchanged.
                    log.error(e.getMessage());
                } finally {
                    // Close file
                    if (reader != null) {
                        reader.close();
                    }
                    if (stream != null) {
                        stream.close();
                    }
                }
            } catch (final IOException e) {
                // Reached when closing the reader or stream fails; the error is dropped.
                return;
            }
        }

    }

    public String toString()
    {
        // Shows the linked statement's display text rather than the option's.
        return statement.toString();
    }

}
