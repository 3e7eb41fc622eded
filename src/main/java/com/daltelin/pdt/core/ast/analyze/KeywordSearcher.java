package com.daltelin.pdt.core.ast.analyze;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.daltelin.pdt.core.ast.analyze.KeyReader.Node;
import com.daltelin.pdt.core.ast.analyze.KeyReader.Placeholder;

/**
 * Predicts what may follow the words of the statement before the cursor: walks the words through
 * the grammar of KeyReader from a start rule and collects the keywords and the proposal kinds of
 * the placeholders that the grammar allows next.
 * <p>
 * The rule is compiled to a nondeterministic automaton (rule references inlined, no recursion):
 * each state has at most one labelled edge and any number of empty edges. A word moves along the
 * edges whose label it matches in its own grammar word (its first); only when no edge matches that
 * does it move along those matching any grammar word it may stand for, so a keyword is read as a
 * keyword before it is read as a name.
 */
public class KeywordSearcher {

	private final KeyReader grammar = KeyReader.getGrammar();

	/**
	 * Per state, indexed alike: the label of its single labelled edge (null if none), that edge's
	 * target state, and its empty edges.
	 */
	private final List<String> label = new ArrayList<String>();

	private final List<Integer> target = new ArrayList<Integer>();

	private final List<List<Integer>> empty = new ArrayList<List<Integer>>();

	private boolean classFile;

	/**
	 * Rebuilds the automaton into the instance fields on every call, so one instance serves one
	 * search at a time. The build also depends on classFile.
	 */
	public SearchResult search(SearchArg arg, String rule) {
		classFile = arg.classFile;
		label.clear();
		target.clear();
		empty.clear();
		int start = newState();
		build(new Node('w', rule), start, new HashSet<String>());

		BitSet states = closure(start);
		for (SearchWord word : arg.words) {
			// Such words are skipped, because the own-word match below needs at least one grammar
			// word.
			if (word.words.isEmpty())
				continue;
			BitSet next = step(states, word, true);
			// If no edge matches the own word, the other readings are tried. If those match
			// nothing too, no states remain and the result is empty.
			states = next.isEmpty() ? step(states, word, false) : next;
		}

		SearchResult result = new SearchResult();
		// Only states with a labelled edge count. A placeholder adds its kind once. A keyword is
		// added when, after A__B becomes A-B, it starts with the prefix (case-sensitive).
		for (int s = states.nextSetBit(0); s >= 0; s = states.nextSetBit(s + 1)) {
			String l = label.get(s);
			if (l == null)
				continue;
			Placeholder placeholder = grammar.placeholders.get(l);
			if (placeholder != null) {
				result.addProposal(new ProposalCategory(placeholder.kind));
			} else {
				String keyword = l.replace("__", "-");
				if (keyword.startsWith(arg.prefix))
					result.addKeyword(keyword);
			}
		}
		return result;
	}

	private BitSet step(BitSet states, SearchWord word, boolean ownWordOnly) {
		BitSet next = new BitSet();
		for (int s = states.nextSetBit(0); s >= 0; s = states.nextSetBit(s + 1)) {
			if (label.get(s) != null && matches(label.get(s), word, ownWordOnly))
				next.or(closure(target.get(s)));
		}
		return next;
	}

	private boolean matches(String l, SearchWord word, boolean ownWordOnly) {
		List<String> words = ownWordOnly ? word.words.subList(0, 1) : word.words;
		Placeholder placeholder = grammar.placeholders.get(l);
		if (placeholder == null)
			return words.contains(l);
		for (String w : words)
			if (placeholder.words.contains(w))
				return true;
		return false;
	}

	/**
	 * Every state reachable over empty edges, the state itself included.
	 */
	private BitSet closure(int state) {
		BitSet seen = new BitSet();
		List<Integer> todo = new ArrayList<Integer>();
		todo.add(state);
		seen.set(state);
		while (!todo.isEmpty()) {
			for (int next : empty.get(todo.remove(todo.size() - 1))) {
				if (!seen.get(next)) {
					seen.set(next);
					todo.add(next);
				}
			}
		}
		return seen;
	}

	private int newState() {
		label.add(null);
		target.add(null);
		empty.add(new ArrayList<Integer>());
		return label.size() - 1;
	}

	/** Builds the automaton of node from state in; returns the state it ends in. */
	private int build(Node node, int in, Set<String> open) {
		switch (node.op) {
		case 's':
			for (Node kid : node.kids)
				in = build(kid, in, open);
			return in;
		case 'a': {
			// All alternatives start at in and join at a fresh out state.
			int out = newState();
			for (Node kid : node.kids)
				empty.get(build(kid, in, open)).add(out);
			return out;
		}
		case 'o': {
			int out = build(node.kids.get(0), in, open);
			// An empty edge from in to the end lets the group be skipped.
			empty.get(in).add(out);
			return out;
		}
		case 'r': {
			// The loop state is both entry and exit, so the group may be passed zero or more
			// times.
			int loop = newState();
			empty.get(in).add(loop);
			empty.get(build(node.kids.get(0), loop, open)).add(loop);
			return loop;
		}
		default: {
			Node rule = grammar.rules.get(node.word);
			if (rule == null) {
				// A word that is not a rule becomes a labelled edge on a fresh state, reached
				// emptily from in.
				int edge = newState();
				empty.get(in).add(edge);
				label.set(edge, node.word);
				int out = newState();
				target.set(edge, out);
				return out;
			}
			// Outside class files, a __cls rule yields a state that no edge leads to, which cuts
			// off the rest of the sequence.
			if (node.word.endsWith("__cls") && !classFile)
				return newState(); // not reachable
			// A rule that refers to itself, directly or through others, could never be fully
			// inlined. Removing the name afterwards lets sibling references inline it again.
			if (!open.add(node.word))
				throw new IllegalStateException("grammar.txt: rule " + node.word + " refers to itself");
			int out = build(rule, in, open);
			open.remove(node.word);
			return out;
		}
		}
	}
}
