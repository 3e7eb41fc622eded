package org.galletro.abl.stubs.runtime;

import antlr.RecognitionException;

import com.daltelin.core.runtime.IPropath;
import com.daltelin.core.runtime.Propath;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.PropathASTContext;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Stand-in for the ABL runtime (AVM), which is not part of this build. The launch delegate
 * starts it through the launcher <code>&lt;DLC&gt;/bin/_progres</code> of a runtime home, with
 * <code>-p program</code> (the session program, which must exist) and the environment
 * <code>OEA_PORT</code>, <code>ECLIPSE_PROJECT</code> and <code>ECLIPSE_ROOT</code>. It connects to
 * the IDE's runtime server on the loopback port OEA_PORT, greets it with the runtime name and
 * then answers each command, one at a time, until <code>quit</code>.
 * <p>
 * Messages: to the IDE <code>FE isResponse id clientId FD FC len payload FB FA</code>, from it
 * <code>FE id FD FC len payload FB FA</code> (ints little-endian, payload UTF-8
 * <code>name CHR(1) scope CHR(1) parameters</code>). Commands: pingProgressSession, quit,
 * RegisterScope, UnRegisterScope, setPropath, publishEvent, compile (the source is parsed with the
 * project's own parser; an empty r-code file is written when the compile saves), TestDatabaseConnection, connectDatabase and
 * getDatabaseSchema.
 * <p>
 * No ABL database server can be had here. A database reached through <code>-H</code>/<code>-S</code>
 * is tested and connected by a TCP connect to that host and port, and no schema is read from it.
 * A local database (<code>-db</code> without <code>-S</code>) is the database file itself,
 * <code>name[.db]</code>: a text file that holds its tables, fields and indexes in the layout of
 * the schema description the IDE reads (one tab-separated line per table <code>T table</code>,
 * field <code>F table field datatype extent label initial mandatory order</code>, index
 * <code>I table index unique primary field:asc,...</code> or foreign key), read when its schema is
 * asked for.
 */
public final class AVMStandIn {

	private static final String DATABASE_SCOPE = "com.daltelin.pdt.project.database.scope"; //$NON-NLS-1$
	private static final char SEP = '\u0001';
	private static final char FIELD = (char) 3;
	private static final char PART = (char) 4;

	/** registered scopes and their programs; the session's own program serves the built-in ones */
	private final Map<String, String> scopes = new HashMap<String, String>();
	private final List<String> projects = new ArrayList<String>();
	/** the connected databases by logical name (lower case): their files, null for a server's */
	private final Map<String, File> databases = new HashMap<String, File>();
	private final File root;
	private IPropath propath;
	private boolean quit;

	private AVMStandIn(File root) {
		this.root = root;
		for (String scope : new String[] { "DEFAULT", "INTERNAL", "REPLY", DATABASE_SCOPE }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			scopes.put(scope, ""); //$NON-NLS-1$
	}

	public static void main(String[] args) throws IOException {
		String program = null;
		for (int i = 0; i + 1 < args.length; i++)
			if ("-p".equals(args[i])) //$NON-NLS-1$
				program = args[i + 1];
		String port = System.getenv("OEA_PORT"); //$NON-NLS-1$
		if (program == null || !new File(program).isFile() || port == null) {
			System.err.println("** Unable to run the session program " + program + " on port " + port); //$NON-NLS-1$ //$NON-NLS-2$
			System.exit(2);
		}
		String rootDir = System.getenv("ECLIPSE_ROOT"); //$NON-NLS-1$
		AVMStandIn avm = new AVMStandIn(new File(rootDir == null || rootDir.isEmpty() ? "." : rootDir).getAbsoluteFile()); //$NON-NLS-1$
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(port.trim()))) {
			socket.setTcpNoDelay(true);
			OutputStream out = socket.getOutputStream();
			String name = System.getenv("ECLIPSE_PROJECT"); //$NON-NLS-1$
			out.write(message(false, 0, name == null ? "" : name)); //$NON-NLS-1$
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (!avm.quit) {
				byte[] head = new byte[11];
				try {
					in.readFully(head);
				} catch (EOFException e) {
					return; // the IDE closed the connection
				}
				ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				if (b.get(0) != (byte) 0xFE || b.get(5) != (byte) 0xFD || b.get(6) != (byte) 0xFC)
					throw new IOException("Malformed message header"); //$NON-NLS-1$
				byte[] payload = new byte[b.getInt(7)];
				in.readFully(payload);
				if (in.readUnsignedByte() != 0xFB || in.readUnsignedByte() != 0xFA)
					throw new IOException("Malformed message end"); //$NON-NLS-1$
				String[] command = new String(payload, StandardCharsets.UTF_8).split(String.valueOf(SEP), 3);
				String answer = avm.execute(command[0], command.length > 1 ? command[1] : "", //$NON-NLS-1$
						command.length > 2 ? command[2] : ""); //$NON-NLS-1$
				out.write(message(true, b.getInt(1), answer));
			}
		}
	}

	/** One whole message, written in a single write as the IDE reads its header in one read. */
	private static byte[] message(boolean response, int id, String text) {
		byte[] payload = text.getBytes(StandardCharsets.UTF_8);
		ByteBuffer b = ByteBuffer.allocate(18 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 0xFE).put((byte) (response ? 1 : 0)).putInt(id).putInt(0).put((byte) 0xFD);
		b.put((byte) 0xFC).putInt(payload.length).put(payload).put((byte) 0xFB).put((byte) 0xFA);
		return b.array();
	}

	private String execute(String name, String scope, String parameters) {
		if (!scopes.containsKey(scope))
			return "** The command scope " + scope + " is not registered."; //$NON-NLS-1$ //$NON-NLS-2$
		String[] p = parameters.split(String.valueOf(SEP), -1);
		switch (name) {
		case "pingProgressSession": //$NON-NLS-1$
			return "OK"; //$NON-NLS-1$
		case "quit": //$NON-NLS-1$
			quit = true;
			return ""; //$NON-NLS-1$
		case "RegisterScope": //$NON-NLS-1$
			int bar = parameters.indexOf('|');
			scopes.put(bar < 0 ? parameters : parameters.substring(0, bar), bar < 0 ? "" : parameters.substring(bar + 1)); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		case "UnRegisterScope": //$NON-NLS-1$
			scopes.remove(parameters);
			return ""; //$NON-NLS-1$
		case "setPropath": //$NON-NLS-1$
			propath = parameters.isEmpty() ? null : new Propath(new Path(root.getPath()), parameters.split(",")); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		case "publishEvent": //$NON-NLS-1$
			// event, parameter 1, parameter 2, project: the session keeps the projects started in it
			String project = p.length > 3 ? p[3] : ""; //$NON-NLS-1$
			if ("project-startup".equals(p[0]) && !projects.contains(project)) //$NON-NLS-1$
				projects.add(project);
			else if ("project-shutdown".equals(p[0])) //$NON-NLS-1$
				projects.remove(project);
			else if ("session-shutdown".equals(p[0])) //$NON-NLS-1$
				projects.clear();
			return String.join(",", projects); //$NON-NLS-1$
		case "compile": //$NON-NLS-1$
			return compile(new File(p[0]), p.length > 1 && Boolean.parseBoolean(p[1]), p.length > 2 ? p[2] : "", //$NON-NLS-1$
					p.length > 3 && Boolean.parseBoolean(p[3]));
		case "TestDatabaseConnection": //$NON-NLS-1$
			return testConnection(options(parameters));
		case "connectDatabase": //$NON-NLS-1$
			return connectDatabase(options(p[0]));
		case "getDatabaseSchema": //$NON-NLS-1$
			return databaseSchema(parameters);
		default:
			return "** Unknown command " + name + "."; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * The compiler's reply: status (2 error, 4 failure, 16 messages), class name, message count,
	 * then per message file, row, column, text, number and type (2 error). A compile that is asked
	 * to save and finds no error writes the source's r-code file (name.r) into the save-into folder,
	 * or beside the source when that is empty; it is empty, as no r-code reader here reads one.
	 */
	private String compile(File source, boolean save, String saveInto, boolean syntaxOnly) {
		if (!source.isFile())
			return failure(source, "** \"" + source.getPath() + "\" was not found."); //$NON-NLS-1$ //$NON-NLS-2$
		if (!syntaxOnly && propath != null && propath.searchRelative(source.getAbsolutePath(), true) == null)
			return failure(source, "** " + source.getPath() + " is not on the PROPATH."); //$NON-NLS-1$ //$NON-NLS-2$
		List<?> errors;
		try {
			ICompilationUnit cu = ASTManager.getASTManager().createAST(source, new PropathASTContext(propath), new NullProgressMonitor(), 1);
			errors = cu == null ? List.of() : cu.getAllErrors();
		} catch (RuntimeException e) {
			return failure(source, "** The compile of " + source.getPath() + " stopped: " + e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		StringBuilder reply = new StringBuilder().append(errors.isEmpty() ? 0 : 2 | 16).append(FIELD).append(FIELD).append(errors.size());
		for (Object error : errors) {
			RecognitionException e = (RecognitionException) error;
			String file = e.getFilename() == null || e.getFilename().isEmpty() ? source.getPath() : e.getFilename();
			reply.append(FIELD).append(file).append(PART).append(e.getLine()).append(PART).append(e.getColumn()).append(PART)
					.append(e.getMessage()).append(PART).append(PART).append(2);
		}
		if (save && !syntaxOnly && errors.isEmpty()) {
			String name = source.getName().replaceFirst("\\.[^.]*$", "") + ".r"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			try {
				Files.write(new File(saveInto.isEmpty() ? source.getAbsoluteFile().getParentFile() : new File(saveInto), name).toPath(), new byte[0]);
			} catch (IOException e) {
				return failure(source, "** The r-code of " + source.getPath() + " was not written: " + e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return reply.toString();
	}

	private static String failure(File source, String text) {
		return "" + (4 | 16) + FIELD + FIELD + 1 + FIELD + source.getPath() + PART + 0 + PART + 0 + PART + text + PART + PART + -1; //$NON-NLS-1$
	}

	/** The options of a connection string (-db name, -ld name, -H host, -S port ...), unquoted. */
	private static Map<String, String> options(String connection) {
		Map<String, String> options = new HashMap<String, String>();
		Matcher m = Pattern.compile("(-\\w+)\\s+(\"[^\"]*\"|[^-\\s]\\S*)").matcher(connection); //$NON-NLS-1$
		while (m.find())
			options.put(m.group(1), m.group(2).replace("\"", "")); //$NON-NLS-1$ //$NON-NLS-2$
		return options;
	}

	/** The file of a local database: -db name[.db], relative to the workspace root. */
	private File databaseFile(String db) {
		File file = new File(db.endsWith(".db") ? db : db + ".db"); //$NON-NLS-1$ //$NON-NLS-2$
		return file.isAbsolute() ? file : new File(root, file.getPath());
	}

	/**
	 * Connects to the server the connection string names (-H host, default the local host; -S
	 * port); without -S the database is local and must exist as a file (-db name[.db]).
	 */
	private String testConnection(Map<String, String> options) {
		String db = options.getOrDefault("-db", ""), host = options.getOrDefault("-H", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		String service = options.get("-S"); //$NON-NLS-1$
		if (service == null)
			return databaseFile(db).isFile() ? "OK" : "** The database " + db + " does not exist."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, Integer.parseInt(service)), 2000);
			return "OK"; //$NON-NLS-1$
		} catch (IOException | RuntimeException e) {
			return "** Could not connect to server for database " + db + " on " + host + ":" + service + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	/** Connects the database as its test connection does and keeps it under its logical name. */
	private String connectDatabase(Map<String, String> options) {
		String answer = testConnection(options);
		if (!"OK".equals(answer)) //$NON-NLS-1$
			return answer;
		String db = options.getOrDefault("-db", ""); //$NON-NLS-1$ //$NON-NLS-2$
		String name = options.getOrDefault("-ld", new File(db).getName().replaceFirst("\\.db$", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		databases.put(name.toLowerCase(), options.containsKey("-S") ? null : databaseFile(db)); //$NON-NLS-1$
		return answer;
	}

	/** The schema description of a connected database: its file's text, nothing for a server's. */
	private String databaseSchema(String name) {
		if (!databases.containsKey(name.toLowerCase()))
			return "** The database " + name + " is not connected."; //$NON-NLS-1$ //$NON-NLS-2$
		File file = databases.get(name.toLowerCase());
		try {
			return file == null ? "" : Files.readString(file.toPath()); //$NON-NLS-1$
		} catch (IOException e) {
			return "** The database " + name + " could not be read: " + e.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
