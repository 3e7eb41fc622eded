/*
 * Represents an option keyword and the statements it can be used with, each link held as an
 * OptionAppliesToKeyword. Links are added through addAppliesTo, and the first one added supplies
 * the default statement and description. Ordering and equality use the name only, so options sort
 * alongside LanguageKeyword entries.
 */
package org.galletro.abl.langref.help;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <code>LanguageOptionKeyword</code> defines a Progress option.
 *
 *
 */
public class LanguageOptionKeyword implements Comparable
{
    /**
     * A HashSet does not keep insertion order, so the first link is tracked separately in
     * firstApplies.
     */
    private final Set appliesTo = new HashSet();
    private final String name;
    private OptionAppliesToKeyword firstApplies;

    public static final long serialVersionUID = 1L;

    public LanguageOptionKeyword(final String name)
    {
        super();
        this.name = name;
    }

    public void addAppliesTo(final OptionAppliesToKeyword optionAppliesTo)
    {
        // Checked before adding, so firstApplies is set only by the first call, and later calls
        // never replace it.
        if (appliesTo.size() == 0) {
            firstApplies = optionAppliesTo;
        }
        appliesTo.add(optionAppliesTo);
    }

    public int compareTo(final Object o)
    {
        if (o instanceof LanguageKeyword) {
            return name.compareTo(((LanguageKeyword) o).getName());
        } else if (o instanceof LanguageOptionKeyword) {
            final LanguageOptionKeyword x = (LanguageOptionKeyword) o;
            return name.compareTo(x.getName());
        }
        return -1;
    }

    /**
     * Linear scan comparing statement names case-insensitively; returns null when nothing matches,
     * and with several matches the one returned depends on set iteration order.
     */
    public OptionAppliesToKeyword getAppliesto(final String appliesToStatement)
    {
        final Iterator iter = appliesTo.iterator();
        while (iter.hasNext()) {
            final OptionAppliesToKeyword applies = (OptionAppliesToKeyword) iter.next();
            if (applies.getStatement().getName().equalsIgnoreCase(appliesToStatement)) {
                return applies;
            }
        }
        return null;
    }

    /**
     * Compares the names of two LanguageOptionKeywords
     *
     */
    public boolean equals(final Object option)
    {
        if ((option == null) || !(option instanceof LanguageOptionKeyword)) {
            return false;
        }

        return name.equals(((LanguageOptionKeyword) option).getName());
    }

    public String getName()
    {
        return name;
    }

    public String toString()
    {
        // Index 2 of HelpManager.KEYWORD_TYPES labels every option, whatever statements it applies
        // to.
        return getName() + " - " + HelpManager.KEYWORD_TYPES[2];
    }

    public LanguageKeyword getFirstStatement()
    {
        if (firstApplies != null) {
            return firstApplies.getStatement();
        }
        return null;
    }

    public String getFirstDescription()
    {
        if (firstApplies != null) {
            return firstApplies.getDescription();
        }
        return null;
    }
}
