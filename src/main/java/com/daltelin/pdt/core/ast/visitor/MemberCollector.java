package com.daltelin.pdt.core.ast.visitor;

import com.daltelin.pdt.core.ast.EnumeratorItem;
import com.daltelin.pdt.core.ast.EventDeclaration;
import com.daltelin.pdt.core.ast.IncludeReference;
import com.daltelin.pdt.core.ast.TriggerBlock;
import com.daltelin.pdt.core.ast.TriggerPhrase;
import com.daltelin.pdt.core.ast.UsingDeclaration;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the include references, triggers, USING declarations, events and enum items of a
 * tree, in source order.
 */
public class MemberCollector extends ASTVisitor
{
	private final List<IncludeReference> includes = new ArrayList<IncludeReference>();
	private final List<TriggerBlock> triggers = new ArrayList<TriggerBlock>();
	private final List<TriggerPhrase> triggerPhrases = new ArrayList<TriggerPhrase>();
	private final List<UsingDeclaration> packages = new ArrayList<UsingDeclaration>();
	private final List<EventDeclaration> events = new ArrayList<EventDeclaration>();
	private final List<EnumeratorItem> enumMembers = new ArrayList<EnumeratorItem>();

	public boolean visit(IncludeReference node)
	{
		includes.add(node);
		// Returning true keeps the walk going into the node, so members nested inside it are
		// collected too.
		return true;
	}

	public boolean visit(TriggerBlock node)
	{
		triggers.add(node);
		return true;
	}

	public boolean visit(TriggerPhrase node)
	{
		triggerPhrases.add(node);
		return true;
	}

	public boolean visit(UsingDeclaration node)
	{
		packages.add(node);
		return true;
	}

	public boolean visit(EventDeclaration node)
	{
		events.add(node);
		return true;
	}

	public boolean visit(EnumeratorItem node)
	{
		enumMembers.add(node);
		return true;
	}

	/**
	 * These getters return the live lists filled during the walk, not copies. Read before the walk
	 * ends, they hold a partial result.
	 */
	public List<IncludeReference> getIncludes()
	{
		return includes;
	}

	public List<TriggerBlock> getTriggers()
	{
		return triggers;
	}

	public List<TriggerPhrase> getTriggerPhrases()
	{
		return triggerPhrases;
	}

	public List<UsingDeclaration> getPackages()
	{
		return packages;
	}

	public List<EventDeclaration> getEvents()
	{
		return events;
	}

	public List<EnumeratorItem> getEnumMembers()
	{
		return enumMembers;
	}
}
