/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * Loads MIB files. The parsing itself hands on to jsmiparser (org.jsmiparser:jsmiparser-api); this class finds the
 * files that a MIB imports, turns the parser's errors into a MibLoaderLog and keeps the OID tree of every MIB loaded
 * so far, which the MIB browser searches by OID.
 */
package net.percederberg.mibble;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.percederberg.mibble.snmp.SnmpAccess;
import net.percederberg.mibble.snmp.SnmpObjectType;
import net.percederberg.mibble.snmp.SnmpType;
import net.percederberg.mibble.type.ObjectIdentifierType;
import net.percederberg.mibble.value.ObjectIdentifierValue;

import org.apache.log4j.Logger;
import org.jsmiparser.parser.SmiDefaultParser;
import org.jsmiparser.phase.xref.RFC1155_SMISymbolDefiner;
import org.jsmiparser.phase.xref.RFC_1212SymbolDefiner;
import org.jsmiparser.phase.xref.RFC_1215SymbolDefiner;
import org.jsmiparser.phase.xref.SNMPv2_CONFSymbolDefiner;
import org.jsmiparser.phase.xref.SNMPv2_SMISymbolDefiner;
import org.jsmiparser.phase.xref.SNMPv2_TCSymbolDefiner;
import org.jsmiparser.smi.SmiDefaultValue;
import org.jsmiparser.smi.SmiIndex;
import org.jsmiparser.smi.SmiMib;
import org.jsmiparser.smi.SmiModule;
import org.jsmiparser.smi.SmiNamedNumber;
import org.jsmiparser.smi.SmiNotificationType;
import org.jsmiparser.smi.SmiObjectType;
import org.jsmiparser.smi.SmiOidMacro;
import org.jsmiparser.smi.SmiOidValue;
import org.jsmiparser.smi.SmiRange;
import org.jsmiparser.smi.SmiRow;
import org.jsmiparser.smi.SmiSymbol;
import org.jsmiparser.smi.SmiTable;
import org.jsmiparser.smi.SmiType;
import org.jsmiparser.smi.SmiVariable;
import org.jsmiparser.util.location.Location;
import org.jsmiparser.util.problem.AbstractProblemEventHandler;
import org.jsmiparser.util.problem.ProblemEventHandler;
import org.jsmiparser.util.problem.ProblemReporterFactory;
import org.jsmiparser.util.problem.annotations.ProblemMethod;
import org.jsmiparser.util.problem.annotations.ProblemSeverity;
import org.jsmiparser.util.token.Token;

public class MibLoader {

	private static final Logger log = Logger.getLogger(MibLoader.class);

	private static final Pattern MODULE = Pattern
			.compile("([A-Za-z][\\w-]*)\\s+(?:\\{[^}]*\\}\\s*)?DEFINITIONS\\s*::=\\s*BEGIN");

	private static final Pattern IMPORTS = Pattern.compile("\\bIMPORTS\\b(.*?);", Pattern.DOTALL);

	private static final Pattern FROM = Pattern.compile("\\bFROM\\s+([A-Za-z][\\w-]*)");

	/** Modules the parser defines by itself. */
	private static final Set<String> BUILT_IN = new HashSet<String>(Arrays.asList("SNMPv2-CONF", "RFC-1212",
			"RFC-1215"));

	/** ASN.1 types that are shown with their constraints rather than as a reference. */
	private static final Set<String> ASN1 = new HashSet<String>(Arrays.asList("INTEGER", "OCTET STRING",
			"OBJECT IDENTIFIER", "BITS"));

	/** Files larger than this are not searched for imported modules. */
	private static final long MAX_SCAN = 4L << 20;

	private static final Charset TEXT = Charset.forName("ISO-8859-1");

	private static MibLoader instance;

	/** The root of the MIB folders, searched last (with its subfolders) for imported modules. */
	private File mibPath;

	private final List<File> dirs = new ArrayList<File>();

	/** Loaded modules by name. */
	private final Map<String, Mib> mibs = new LinkedHashMap<String, Mib>();

	private final Map<String, MibValueSymbol> byOid = new HashMap<String, MibValueSymbol>();

	/** Children of each OID by last arc; shared with every ObjectIdentifierValue. */
	private final Map<String, TreeMap<Long, ObjectIdentifierValue>> tree = new HashMap<String, TreeMap<Long, ObjectIdentifierValue>>();

	/** Module names found in each searched file, with the file's modification time. */
	private final Map<File, Object[]> scanned = new HashMap<File, Object[]>();

	public static synchronized MibLoader getInstance() {
		if (instance == null) {
			instance = new MibLoader();
		}
		return instance;
	}

	public synchronized void setMibPath(String path) {
		this.mibPath = path == null ? null : new File(path);
	}

	public synchronized boolean hasDir(File dir) {
		return dirs.contains(dir.getAbsoluteFile());
	}

	public synchronized void addDir(File dir) {
		if (!hasDir(dir)) {
			dirs.add(dir.getAbsoluteFile());
		}
	}

	public synchronized void removeAllDirs() {
		dirs.clear();
	}

	/**
	 * The MIB loaded from that file, or null.
	 */
	public synchronized Mib getMib(File file) {
		File source = canonical(file);
		for (Mib mib : mibs.values()) {
			if (source.equals(mib.getFile())) {
				return mib;
			}
		}
		return null;
	}

	/**
	 * Loads the first module of the file, and what it imports; a file loaded before is not read again.
	 */
	public synchronized Mib load(File file) throws IOException, MibLoaderException {
		Mib mib = getMib(file);
		return mib != null ? mib : forceLoad(file);
	}

	/**
	 * Loads a module by name from the search folders.
	 */
	public synchronized Mib load(String name) throws IOException, MibLoaderException {
		Mib mib = mibs.get(name);
		if (mib != null) {
			return mib;
		}
		File file = findModule(name, null);
		if (file == null) {
			throw new FileNotFoundException("couldn't locate MIB: '" + name + "'");
		}
		return load(file);
	}

	/**
	 * Reads the file again even when it was loaded before, and replaces the modules it defines. Modules it imports
	 * are kept as loaded before.
	 */
	public synchronized Mib forceLoad(File file) throws IOException, MibLoaderException {
		File source = canonical(file);
		Mib first = null;
		for (Mib mib : parse(source)) {
			if (source.equals(mib.getFile())) {
				if (first == null) {
					first = mib;
				}
				mibs.put(mib.getName(), mib);
			} else if (!mibs.containsKey(mib.getName())) {
				mibs.put(mib.getName(), mib);
			}
		}
		index();
		return first;
	}

	/**
	 * Checks a newly uploaded file without loading it, and returns the names of the modules it defines, joined by
	 * commas.
	 */
	public synchronized String parseNewMIB(File file) throws IOException, MibLoaderException {
		File source = canonical(file);
		StringBuilder names = new StringBuilder();
		for (Mib mib : parse(source)) {
			if (source.equals(mib.getFile())) {
				names.append(names.length() > 0 ? "," : "").append(mib.getName());
			}
		}
		return names.toString();
	}

	/**
	 * The loaded symbol whose value is exactly that OID, or null.
	 */
	public synchronized MibSymbol findOIDValueSymbol(String oid) {
		return oid == null ? null : byOid.get(trimDot(oid));
	}

	/**
	 * The name of the longest loaded OID that begins the given one, followed by the remaining arcs, for example
	 * "sysDescr.0". An OID that no loaded MIB covers is returned as it is.
	 */
	public synchronized String findOIDNameByFuzzy(String oid) {
		if (oid == null) {
			return null;
		}
		String full = trimDot(oid);
		String prefix = full;
		while (true) {
			MibValueSymbol symbol = byOid.get(prefix);
			if (symbol != null) {
				return symbol.getName() + full.substring(prefix.length());
			}
			int dot = prefix.lastIndexOf('.');
			if (dot < 0) {
				return oid;
			}
			prefix = prefix.substring(0, dot);
		}
	}

	/**
	 * Parses the file together with the files of the modules it imports (searched in its own folder, the search
	 * folders, then the MIB root) and the base modules no file defines.
	 */
	private List<Mib> parse(File source) throws IOException, MibLoaderException {
		if (!source.isFile()) {
			throw new FileNotFoundException(source.getPath());
		}
		List<URL> urls = new ArrayList<URL>();
		Map<String, File> files = new HashMap<String, File>();
		Set<String> known = new HashSet<String>(BUILT_IN);
		Set<File> used = new HashSet<File>();
		LinkedList<String> texts = new LinkedList<String>();

		String text = read(source);
		urls.add(source.toURI().toURL());
		files.put(source.getPath(), source);
		used.add(source);
		known.addAll(modulesIn(text));
		texts.add(text);
		while (!texts.isEmpty()) {
			for (String module : importsIn(texts.removeFirst())) {
				if (!known.add(module)) {
					continue;
				}
				File file = findModule(module, source.getParentFile());
				if (file != null && used.add(file)) {
					text = read(file);
					urls.add(file.toURI().toURL());
					files.put(file.getPath(), file);
					known.addAll(modulesIn(text));
				} else if (file == null && StandardModules.TEXT.containsKey(module)) {
					text = StandardModules.TEXT.get(module);
					urls.add(textUrl(module, text));
				} else {
					// Not found: the parser reports the import.
					continue;
				}
				texts.add(text);
			}
		}

		MibLoaderLog errors = new MibLoaderLog();
		SmiDefaultParser parser = new SmiDefaultParser(reporters(errors, source));
		parser.getFileParserPhase().setInputUrls(urls);
		parser.getXRefPhase().addSymbolDefiners(new SNMPv2_SMISymbolDefiner().enableDefineIso(),
				new SNMPv2_TCSymbolDefiner(), new SNMPv2_CONFSymbolDefiner(), new RFC1155_SMISymbolDefiner(),
				new RFC_1212SymbolDefiner(), new RFC_1215SymbolDefiner());
		SmiMib smi = null;
		try {
			smi = parser.parse();
		} catch (RuntimeException e) {
			log.debug("MIB parser failed on " + source, e);
			errors.add(new MibLoaderLog.LogEntry(0, 0, e.toString()));
		}
		if (errors.errorCount() > 0) {
			throw new MibLoaderException(errors);
		}

		List<Mib> result = new ArrayList<Mib>();
		boolean found = false;
		for (SmiModule module : smi.getModules()) {
			if (module == smi.getInternalModule()) {
				continue;
			}
			Location location = module.getIdToken() == null ? null : module.getIdToken().getLocation();
			File file = location == null ? null : files.get(sourcePath(location.getSource()));
			found |= source.equals(file);
			result.add(convert(module, file));
		}
		if (!found) {
			errors.add(new MibLoaderLog.LogEntry(1, 1, "no MIB module definition found in " + source.getName()));
			throw new MibLoaderException(errors);
		}
		return result;
	}

	private Mib convert(SmiModule module, File file) {
		Mib mib = new Mib(module.getId(), file);
		boolean first = true;
		for (SmiSymbol symbol : module.getSymbols()) {
			if (symbol instanceof SmiOidValue && ((SmiOidValue) symbol).getNode() != null) {
				SmiOidValue value = (SmiOidValue) symbol;
				int kind = 0;
				if (value instanceof SmiTable) {
					kind = MibValueSymbol.TABLE;
				} else if (value instanceof SmiRow) {
					kind = MibValueSymbol.TABLE_ROW;
				} else if (value instanceof SmiVariable) {
					kind = ((SmiVariable) value).isColumn() ? MibValueSymbol.TABLE_COLUMN
							: ((SmiVariable) value).isScalar() ? MibValueSymbol.SCALAR : 0;
				}
				mib.addSymbol(new MibValueSymbol(value.getId(), new ObjectIdentifierValue(value.getId(),
						value.getOidStr(), tree), typeOf(value, module, first), kind));
			} else {
				mib.addSymbol(new MibSymbol(symbol.getId()));
			}
			first = false;
		}
		return mib;
	}

	/**
	 * The module's first definition is its MODULE-IDENTITY when it has one (SMIv2 puts it right after IMPORTS).
	 */
	private static MibType typeOf(SmiOidValue value, SmiModule module, boolean first) {
		if (value instanceof SmiObjectType) {
			SmiObjectType object = (SmiObjectType) value;
			return new SnmpObjectType(object.getDescription(), syntaxOf(object),
					object.getAccessAll() == null ? null : new SnmpAccess(object.getAccessAll().toString()),
					object.getStatus() == null ? null : object.getStatus().toString(), defaultOf(object),
					indexOf(object));
		}
		if (value instanceof SmiNotificationType) {
			return new SnmpType("NOTIFICATION-TYPE", ((SmiNotificationType) value).getDescription());
		}
		if (value instanceof SmiOidMacro) {
			if (first && module.getModuleIdentity() != null) {
				return new SnmpType("MODULE-IDENTITY", module.getModuleIdentity().getDescription());
			}
			return new SnmpType(null, null);
		}
		return new ObjectIdentifierType();
	}

	/**
	 * A named syntax (DisplayString, Integer32, a row's SEQUENCE type...) refers to its definition; a plain ASN.1 type
	 * is written out with its enumeration or constraint.
	 */
	private static MibType syntaxOf(SmiObjectType object) {
		if (object instanceof SmiTable) {
			SmiRow row = ((SmiTable) object).getRow();
			return new MibType("SEQUENCE OF " + (row == null || row.getType() == null ? "" : row.getType().getId()),
					null);
		}
		SmiType type = object.getType();
		if (type == null) {
			return new MibType("", null);
		}
		String name = type.getId() != null ? type.getId() : type.getBaseType() != null ? type.getBaseType()
				.getId() : null;
		if (name != null && !ASN1.contains(name)) {
			return new MibType(name, new MibSymbol(name));
		}
		StringBuilder text = new StringBuilder(name != null ? name : String.valueOf(type.getPrimitiveType()));
		List<SmiNamedNumber> numbers = type.getNamedNumbers();
		if (numbers != null && !numbers.isEmpty()) {
			text.append(" { ");
			for (int i = 0; i < numbers.size(); i++) {
				text.append(i > 0 ? ", " : "").append(numbers.get(i).getId()).append('(')
						.append(numbers.get(i).getValue()).append(')');
			}
			text.append(" }");
		} else if (type.getSizeConstraints() != null) {
			text.append(" (SIZE (").append(ranges(type.getSizeConstraints())).append("))");
		} else if (type.getRangeConstraints() != null) {
			text.append(" (").append(ranges(type.getRangeConstraints())).append(")");
		}
		return new MibType(text.toString(), null);
	}

	private static String ranges(List<SmiRange> ranges) {
		StringBuilder text = new StringBuilder();
		for (SmiRange range : ranges) {
			text.append(text.length() > 0 ? " | " : "").append(range.getMinValue());
			if (!range.isSingle()) {
				text.append("..").append(range.getMaxValue());
			}
		}
		return text.toString();
	}

	private static String defaultOf(SmiObjectType object) {
		SmiDefaultValue value = object instanceof SmiVariable ? ((SmiVariable) object).getDefaultValue() : null;
		if (value == null) {
			return null;
		}
		if (value.getEnumValue() != null) {
			return value.getEnumValue().getId();
		}
		if (value.getIntegerValue() != null) {
			return value.getIntegerValue().toString();
		}
		if (value.getCStringValue() != null) {
			return value.getCStringValue();
		}
		if (value.getHexStringValue() != null) {
			return "'" + value.getHexStringValue() + "'H";
		}
		if (value.getBinaryStringValue() != null) {
			return "'" + value.getBinaryStringValue() + "'B";
		}
		if (value.getBitsValue() != null) {
			StringBuilder text = new StringBuilder();
			for (SmiNamedNumber bit : value.getBitsValue()) {
				text.append(text.length() > 0 ? ", " : "").append(bit.getId());
			}
			return "{ " + text + " }";
		}
		if (value.getOidValue() != null) {
			return value.getOidValue().getId();
		}
		return value.getSymbolValue() != null ? value.getSymbolValue().getId() : null;
	}

	private static List<String> indexOf(SmiObjectType object) {
		if (!(object instanceof SmiRow) || ((SmiRow) object).getIndexes() == null) {
			return null;
		}
		List<String> index = new ArrayList<String>();
		for (SmiIndex column : ((SmiRow) object).getIndexes()) {
			if (column.getColumn() != null) {
				index.add((column.isImplied() ? "IMPLIED " : "") + column.getColumn().getId());
			}
		}
		return index;
	}

	/**
	 * Rebuilds the OID index and tree from the loaded modules. Where several modules name the same OID, the module
	 * loaded first gives the name.
	 */
	private void index() {
		synchronized (tree) {
			byOid.clear();
			tree.clear();
			Map<String, ObjectIdentifierValue> nodes = new HashMap<String, ObjectIdentifierValue>();
			for (Mib mib : mibs.values()) {
				for (MibSymbol symbol : mib.getAllSymbols()) {
					if (symbol instanceof MibValueSymbol) {
						ObjectIdentifierValue value = (ObjectIdentifierValue) ((MibValueSymbol) symbol).getValue();
						if (!byOid.containsKey(value.toString())) {
							byOid.put(value.toString(), (MibValueSymbol) symbol);
							nodes.put(value.toString(), value);
						}
					}
				}
			}
			for (String oid : new ArrayList<String>(nodes.keySet())) {
				String child = oid;
				int dot;
				while ((dot = child.lastIndexOf('.')) > 0) {
					String parent = child.substring(0, dot);
					TreeMap<Long, ObjectIdentifierValue> children = tree.get(parent);
					if (children == null) {
						children = new TreeMap<Long, ObjectIdentifierValue>();
						tree.put(parent, children);
					}
					Long arc = Long.valueOf(child.substring(dot + 1));
					if (children.containsKey(arc)) {
						break;
					}
					ObjectIdentifierValue node = nodes.get(child);
					if (node == null) {
						node = new ObjectIdentifierValue(null, child, tree);
						nodes.put(child, node);
					}
					children.put(arc, node);
					child = parent;
				}
			}
		}
	}

	/**
	 * The file defining the module: first in the importing file's folder, then in the search folders, then anywhere
	 * under the MIB root.
	 */
	private File findModule(String name, File first) {
		List<File> places = new ArrayList<File>();
		if (first != null) {
			places.add(first);
		}
		places.addAll(dirs);
		File file = null;
		for (int i = 0; i < places.size() && file == null; i++) {
			file = findIn(places.get(i), name, false);
		}
		if (file == null && mibPath != null) {
			file = findIn(mibPath, name, true);
		}
		return file == null ? null : canonical(file);
	}

	private File findIn(File dir, String name, boolean deep) {
		File[] files = dir.listFiles();
		if (files == null) {
			return null;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isFile() && modulesOf(file).contains(name)) {
				return file;
			}
		}
		for (int i = 0; deep && i < files.length; i++) {
			File found = files[i].isDirectory() ? findIn(files[i], name, true) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<String> modulesOf(File file) {
		Object[] cached = scanned.get(file);
		if (cached != null && cached[0].equals(file.lastModified())) {
			return (List<String>) cached[1];
		}
		List<String> names = Collections.emptyList();
		if (file.length() <= MAX_SCAN) {
			try {
				names = modulesIn(read(file));
			} catch (IOException e) {
				log.debug(e);
			}
		}
		scanned.put(file, new Object[] { file.lastModified(), names });
		return names;
	}

	private static List<String> modulesIn(String text) {
		List<String> names = new ArrayList<String>();
		Matcher matcher = MODULE.matcher(uncomment(text));
		while (matcher.find()) {
			names.add(matcher.group(1));
		}
		return names;
	}

	private static List<String> importsIn(String text) {
		List<String> names = new ArrayList<String>();
		Matcher imports = IMPORTS.matcher(uncomment(text));
		while (imports.find()) {
			Matcher from = FROM.matcher(imports.group(1));
			while (from.find()) {
				names.add(from.group(1));
			}
		}
		return names;
	}

	/**
	 * The text without its "--" comments, which end at the next "--" or at the end of the line.
	 */
	private static String uncomment(String text) {
		StringBuilder out = new StringBuilder(text.length());
		boolean string = false;
		boolean comment = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean dashes = c == '-' && i + 1 < text.length() && text.charAt(i + 1) == '-';
			if (comment) {
				if (c == '\n' || c == '\r') {
					comment = false;
					out.append(c);
				} else if (dashes) {
					comment = false;
					i++;
				}
			} else if (!string && dashes) {
				comment = true;
				i++;
			} else {
				string ^= c == '"';
				out.append(c);
			}
		}
		return out.toString();
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), TEXT);
	}

	private static File canonical(File file) {
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
			return file.getAbsoluteFile();
		}
	}

	private static String trimDot(String oid) {
		String trimmed = oid.trim();
		return trimmed.startsWith(".") ? trimmed.substring(1) : trimmed;
	}

	/**
	 * The file path of a parser location source ("file:/..." or "file:///..."), or the source unchanged.
	 */
	private static String sourcePath(String source) {
		return source != null && source.startsWith("file:") ? new File(source.substring(5).replaceFirst("^/+", "/"))
				.getPath() : source;
	}

	/**
	 * A URL whose content is the given text, for a base module that no file defines.
	 */
	private static URL textUrl(String module, final String text) throws IOException {
		return new URL(null, "mib:" + module, new URLStreamHandler() {
			protected URLConnection openConnection(URL url) {
				return new URLConnection(url) {
					public void connect() {
					}

					public InputStream getInputStream() {
						return new ByteArrayInputStream(text.getBytes(TEXT));
					}
				};
			}
		});
	}

	/**
	 * Reporters for the parser that record each problem of error severity in the log, with its line and column.
	 * Problems found in an imported file name that file.
	 */
	private static ProblemReporterFactory reporters(final MibLoaderLog errors, final File source) {
		final ProblemEventHandler handler = new AbstractProblemEventHandler() {
		};
		return new ProblemReporterFactory() {
			public <T> T create(final Class<T> type) {
				return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
						new InvocationHandler() {
							public Object invoke(Object proxy, Method method, Object[] args) {
								if (method.getDeclaringClass() == Object.class) {
									return method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0])
											: method.getName().equals("hashCode") ? Integer.valueOf(System
													.identityHashCode(proxy)) : type.getName();
								}
								ProblemMethod problem = method.getAnnotation(ProblemMethod.class);
								if (problem != null && problem.severity().compareTo(ProblemSeverity.ERROR) >= 0) {
									errors.add(entry(problem.message(), args, source));
								}
								return null;
							}
						}));
			}

			public ProblemEventHandler getProblemEventHandler() {
				return handler;
			}
		};
	}

	private static MibLoaderLog.LogEntry entry(String format, Object[] args, File source) {
		Location location = null;
		List<Object> values = new ArrayList<Object>();
		for (Object arg : args == null ? new Object[0] : args) {
			if (arg instanceof Location) {
				location = location == null ? (Location) arg : location;
			} else if (arg instanceof Token) {
				location = location == null ? ((Token) arg).getLocation() : location;
				values.add(((Token) arg).getObject());
			} else {
				values.add(arg instanceof Class ? ((Class<?>) arg).getSimpleName() : arg);
			}
		}
		String message;
		try {
			message = String.format(format, values.toArray());
		} catch (RuntimeException e) {
			message = format + " " + values;
		}
		if (location == null) {
			return new MibLoaderLog.LogEntry(0, 0, message);
		}
		String path = sourcePath(location.getSource());
		if (path != null && !path.equals(source.getPath())) {
			message = path.substring(path.lastIndexOf('/') + 1) + ": " + message;
		}
		return new MibLoaderLog.LogEntry(Math.max(location.getLine(), 0), Math.max(location.getColumn(), 0), message);
	}
}
