package ch.ethz.graphics.animation.module.basic.text;

import ch.ethz.graphics.animation.core.MainManager;
import ch.ethz.graphics.animation.gui.text.DefaultChapter;
import ch.ethz.graphics.animation.gui.text.Style;

import java.applet.Applet;
import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.Icon;
import javax.swing.text.StyleConstants;

/**
 * A simple formated versions of HTML like text snippet
 * <p>
 * Can handel following snippets: <table border="1" style="border-collapse:
 * collapse; text-align: left">
 * <tr>
 * <th>Tag Snippet</th>
 * <th>Descritpion</th>
 * </tr>
 * 
 * 
 * <tr>
 * <td>[chapter id]</td>
 * <td>Secondary Chapter.<br>
 * Note: The main chapter has the id <tt>text</tt>.</td>
 * </tr>
 * 
 * <tr>
 * <td>[text key]</td>
 * <td>Text defined by the key ( case sensitive )</td>
 * </tr>
 * 
 * <tr>
 * <td>[img key]</td>
 * <td>Icon defined by the key ( case sensitive )</td>
 * </tr>
 * 
 * <tr>
 * <td>[link key] or [link url] or [link key text]</td>
 * 
 * <td>Link with a key or an URL. Using key is prefered.<br>
 * Applet can take an internal/external values: http://www.gnu.org/<br>
 * Without a text, the key or URL is shown as the text</td>
 * </tr>
 * 
 * <tr>
 * <td>[action key]</td>
 * <td>Action link defined by the key ( case sensitive )<br>
 * It work almost like a link.</td>
 * </tr>
 * 
 * <tr>
 * <td>[b] or [/b]</td>
 * <td>Simple fonts bold.</td>
 * </tr>
 * 
 * <tr>
 * <td>[i] or [/i]</td>
 * <td>Simple fonts italic.</td>
 * </tr>
 * 
 * <tr>
 * <td>[u] or [/u]</td>
 * <td>Simple fonts underline.</td>
 * </tr>
 * 
 * <tr>
 * <td>[s] or [/s]</td>
 * <td>Simple fonts strike through.</td>
 * </tr>
 * 
 * <tr>
 * <td>[sub] or [/sub]</td>
 * <td>Simple fonts sub.</td>
 * </tr>
 * 
 * <tr>
 * <td>[sup] or [/sup]</td>
 * <td>Simple fonts sup.</td>
 * </tr>
 * 
 * <tr>
 * <td>[size value] or [/size]</td>
 * <td>Sets the size of the font. The value can be<br>
 * <ul>
 * <li><tt>[ size]value with [0-9]+</tt><br>
 * An absolute point size.</li>
 * <li><tt>[+size]value with (+|-|*|/)[0-9]+(\.[0-9]+)?</tt><br>
 * The increase the point size by the given amount</li>
 * </ul>
 * The closing tag only reset the changes done by the opening/closing tag.<br>
 * <br>
 * Note: This value given as the parameter of the size is not the exact size of
 * the final text element. Scaling with the same scale tells about the size.</td>
 * </tr>
 * 
 * <tr>
 * <td>[color value] or [/color]</td>
 * <td>Sets the color of the font. The value can either be <tt>color key</tt> (
 * {@link Color} ) or <tt>value</tt> ( value is Hex with <tt>RRGGBB</tt>.</td>
 * </tr>
 * 
 * <tr>
 * <td>[font name] or [/font]</td>
 * <td>Sets the font family of the font to the given family name.</td>
 * </tr>
 * 
 * </table>
 * 
 */
public class BBParser
{
	/**
	 * Holds every public static Color constant by field name, so both "red" and "RED" work;
	 * lookups are case sensitive.
	 */
	private static Map<String, Color> colors = new HashMap<String, Color>();

	static
	{
		Field[] fields = Color.class.getFields();
		for (Field field : fields)
		{
			try
			{
				// Only static Color fields qualify, which is why field.get(null) needs no
				// instance.
				if (Modifier.isStatic(field.getModifiers()) && field.getType().equals(Color.class))
					colors.put(field.getName(), (Color) field.get(null));
			} catch (IllegalAccessException ex)
			{
				// A field that cannot be read is skipped; the other colors are still loaded.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The formatting state lives in the parser, so one parser must not run two parses at once.
	 * Within one parse, tags left open carry into later chapters.
	 */
	private boolean bold;
	private boolean italic;
	private boolean underline;
	private boolean strike;

	private boolean sub;
	private boolean sup;

	/**
	 * Closing tags pop these stacks; a closing tag without its opening tag throws
	 * EmptyStackException.
	 */
	private Stack<Color> color = new Stack<Color>();
	private Stack<Color> background = new Stack<Color>();

	private Stack<Integer> size = new Stack<Integer>();

	private Stack<String> font = new Stack<String>();

	private Style defaultStyle = new Style();

	private Map<String, Icon> icons = new HashMap<String, Icon>();
	private Map<String, String> texts = new HashMap<String, String>();

	private Map<String, String> urls = new HashMap<String, String>();

	private Applet applet;

	/**
	 * Creates a parser without an applet (links are then shown struck
	 * through).
	 */
	@Deprecated
	public BBParser()
	{
		this(null);
	}

	/**
	 * Creates a parser for an applet.
	 * 
	 * @param applet The applet which contains is the animation.
	 */
	public BBParser(Applet applet)
	{
		this.applet = applet;
	}

	/**
	 * Sets the applet to determine the base URL. If set to <tt>null</tt>,
	 * links are shown struck through.
	 * 
	 * @param applet The applet which contains the animation or <tt>null</tt>.
	 */
	public void setApplet(Applet applet)
	{
		this.applet = applet;
	}

	/**
	 * Sets the default style for every sub element.
	 * 
	 * @param style The default style.
	 */
	public void setDefaultStyle(Style style)
	{
		if (style == null)
			throw new IllegalArgumentException("Style must not be null");

		this.defaultStyle = style;
	}

	/**
	 * Returns the defaultStyle.
	 * 
	 * @return The defaultStyle.
	 */
	public Style getDefaultStyle()
	{
		return defaultStyle;
	}

	/**
	 * Put an icon and map it to a key in order to access this simply via
	 * [img key].
	 * 
	 * @param key The key, which will be mapped to a given icon.
	 * @param icon The icon.
	 */
	public void put(String key, Icon icon)
	{
		icons.put(key, icon);
	}

	/**
	 * Put a map of (key,icon) pairs in the specific icon map. Note that this
	 * icon map overwrites pevious set values.
	 * 
	 * @param icons A map from keys to Icons.
	 */
	public void putIcons(Map<String, ? extends Icon> icons)
	{
		this.icons.putAll(icons);
	}

	/**
	 * Put a text and map it to a key in order to access this simply via
	 * [text key].
	 * 
	 * @param key The key, which will be mapped to a given text.
	 * @param text The text mapped to the key.
	 */
	public void put(String key, String text)
	{
		texts.put(key, text);
	}

	/**
	 * Put a map of (key,text) pairs in the specific text map. Note that this
	 * text map overwrites pevious set values.
	 * 
	 * @param texts A map of texts.
	 */
	public void putTexts(Map<String, String> texts)
	{
		this.texts.putAll(texts);
	}

	/**
	 * Put an URL and map it to a key in order to access this simply via
	 * [link key].
	 * 
	 * @param key The key, which will be mapped to a given URL.
	 * @param url The text mapped to the key.
	 */
	public void putURL(String key, String url)
	{
		urls.put(key, url);
	}

	/**
	 * Put a map of (key,URL) pairs in the specific URL map. Note that this URL
	 * map overwrites pevious set values.
	 * 
	 * @param urls A map of URLs.
	 */
	public void putURLs(Map<String, String> urls)
	{
		this.urls.putAll(urls);
	}

	/**
	 * Parsing a simple text in a single chapter.
	 * 
	 * @param text The parsed text.
	 * @return A parsed chapter from the text.
	 * @throws IOException If the text contains parsing errors.
	 */
	public BBChapter parseChapter(String text) throws IOException
	{
		// The input is prefixed with "[chapter text]" because text before any chapter tag is
		// discarded. If the text itself holds a chapter tag, later content goes to that chapter.
		InputStream input = new InputStream()
		{
			private int count = 0;

			private String chapter = "[chapter text]";

			@Override
			public int read() throws IOException
			{
				if (count < chapter.length())
				{
					return chapter.charAt(count++);
				} else if (count < chapter.length() + text.length())
				{
					return text.charAt(count++ - chapter.length());
				} else
					return -1;
			}
		};

		Map<String, BBChapter> chapters = parse(input);

		// A later "[chapter text]" inside the text replaces this entry, and that chapter is
		// returned instead.
		return chapters.get("text");
	}

	/**
	 * Reads the content from a ressource a returns the chapters with their ids.
	 * Note that id <tt>text</tt> is reserved for the main chapter.
	 * 
	 * @param ressource The ressource that will be parsed.
	 * @return A map from ids to chapters.
	 * @throws IOException If any kind IO exception or parsing exception occurs.
	 */
	public Map<String, BBChapter> parse(String ressource) throws IOException
	{
		// The name is resolved against the class loader, so it is a classpath path, not a file
		// path.
		URL url = this.getClass().getClassLoader().getResource(ressource);

		if (url == null)
			throw new FileNotFoundException(ressource);

		return parse(url);
	}

	/**
	 * Reads the content from an URL a returns the chapters with their ids. Note
	 * that id <tt>text</tt> is reserved for the main chapter.
	 * 
	 * @param url The url that will be parsed.
	 * @return A map from ids to chapters.
	 * @throws IOException If any kind IO exception or parsing exception occurs.
	 */
	public Map<String, BBChapter> parse(URL url) throws IOException
	{
		InputStream in = url.openStream();

		try
		{
			return parse(in);
		} finally
		{
			in.close();
		}
	}

	/**
	 * Reads the content from an input stream a returns the chapters with their
	 * ids. Note that id <tt>text</tt> is reserved for the main chapter.
	 * 
	 * @param in The input, which will be parsed.
	 * @return A map from ids to chapters.
	 * @throws IOException If any kind IO exception occurs.
	 */
	public Map<String, BBChapter> parse(InputStream in) throws IOException
	{
		// clear the tag options
		bold = false;
		italic = false;
		underline = false;
		strike = false;

		sub = false;
		sup = false;

		color.clear();
		background.clear();
		size.clear();
		font.clear();

		if (in == null)
			throw new IllegalArgumentException("in must not be null");

		// One character is read ahead, so the loop always sees the next value and ends on -1.
		int read = in.read();

		Map<String, BBChapter> chapters = new HashMap<String, BBChapter>();
		DefaultChapter chapter = null;

		boolean slash = false;
		boolean tag = false;

		StringBuilder builder = new StringBuilder();

		while (read != -1)
		{
			char sign = (char) read;
			read = in.read();

			// A backslash is dropped. Line breaks right after it are dropped too, which joins
			// lines, and any other character is then handled normally.
			if (slash && sign != '\n' && sign != '\r')
				slash = false;

			if (!slash)
			{
				if (sign == '\\')
					slash = true;
				else if (sign == '[')
				{
					// Pending text is flushed with the style as it was before this tag, so
					// formatting changes take effect exactly at the tag.
					if (builder.length() != 0)
					{
						textRead(builder.toString(), chapter);
						builder = new StringBuilder();
					}
					builder.append('[');
					tag = true;
				} else if (tag && sign == ']')
				{
					tag = false;
					builder.append(']');
					chapter = tagRead(builder.toString(), chapters, chapter);
					builder = new StringBuilder();
				} else
					builder.append(sign);
			}
		}

		// Trailing text, including an unclosed '[...', is emitted as text.
		if (builder.length() != 0)
			textRead(builder.toString(), chapter);

		return chapters;
	}

	/**
	 * Read an text segment and form a simple text.
	 * 
	 * @param text The segment of the text.
	 * @param chapter The current chapter to which this snippet will be added.
	 */
	protected void textRead(String text, DefaultChapter chapter)
	{
		// Text outside any chapter is silently dropped.
		if (chapter != null)
		{
			Style style = createStyle(defaultStyle);

			chapter.append(text, style);
		}
	}

	protected Style createStyle(Style defaultStyle)
	{
		Style style = new Style(defaultStyle);
		// set the style

		StyleConstants.setBold(style, bold);
		StyleConstants.setItalic(style, italic);
		StyleConstants.setUnderline(style, underline);
		StyleConstants.setStrikeThrough(style, strike);

		StyleConstants.setSubscript(style, sub);
		StyleConstants.setSuperscript(style, sup);

		if (!color.isEmpty())
			StyleConstants.setForeground(style, color.peek());

		if (!background.isEmpty())
			StyleConstants.setBackground(style, background.peek());

		if (!size.isEmpty())
			StyleConstants.setFontSize(style, size.peek());

		if (!font.isEmpty())
			StyleConstants.setFontFamily(style, font.peek());

		return style;
	}

	/**
	 * Read a tag segment and resolve tags.
	 * 
	 * @param tag An tag of the form <tt>[tag]</tt> or <tt>[tag params]</tt>.
	 * @param chapter The current chapter to which this snippet will be added.
	 * @param chapters
	 * @return <tt>chapter</tt> in order to simplify the coda.
	 * @throws IOException If any kind of parsing error occurs.
	 */
	protected DefaultChapter tagRead(String tag, Map<String, BBChapter> chapters, DefaultChapter chapter)
			throws IOException
	{
		// remove brakets
		tag = tag.substring(1, tag.length() - 1);

		// split
		String[] parts = split(tag);

		// "[]" or "[ ]" splits to no parts at all.
		if (parts.length == 0)
			throw new IOException("Empty tag found");

		tag = parts[0];

		// Tags that take an argument read parts[1] unchecked; a missing argument throws
		// ArrayIndexOutOfBoundsException.
		if (tag.equals("chapter"))
		{
			chapter = new DefaultChapter();
			// A repeated id replaces the earlier chapter in the map. Formatting is not reset at a
			// new chapter.
			chapters.put(parts[1], chapter);
		} else if (tag.equals("img"))
		{
			Icon icon = icons.get(parts[1]);

			// Icons registered on this parser take precedence over the shared resources.
			if (icon == null)
				icon = MainManager.RESOURCES.icon(parts[1]);

			// An unknown key throws IllegalArgumentException, not IOException.
			if (icon == null)
				throw new IllegalArgumentException("Unknown key for Icon: " + parts[1]);

			if (chapter != null)
				chapter.append(icon);
		} else if (tag.equals("text"))
		{
			String text = texts.get(parts[1]);

			if (text == null)
				throw new IllegalArgumentException("Unknwon key for text: " + parts[1]);

			// The looked-up text is inserted literally with the current style; tags inside it are
			// not parsed.
			textRead(text, chapter);

		} else if (tag.equals("link"))
		{
			String url = parts[1];
			// Only the third part is shown, so text with spaces must be quoted. "[link key two
			// words]" shows only "two".
			String text = parts.length > 2 ? parts[2] : url;

			urlRead(url, text, chapter);
		} else if (tag.equals("action"))
		{
			String name = parts[1];
			String text = parts.length > 2 ? parts[2] : name;

			actionRead(name, text, chapter);
		} else if (tag.equals("b"))
			bold = true;
		else if (tag.equals("/b"))
			bold = false;
		else if (tag.equals("i"))
			italic = true;
		else if (tag.equals("/i"))
			italic = false;
		else if (tag.equals("u"))
			underline = true;
		else if (tag.equals("/u"))
			underline = false;
		else if (tag.equals("s"))
			strike = true;
		else if (tag.equals("/s"))
			strike = false;

		else if (tag.equals("sub"))
			sub = true;
		else if (tag.equals("/sub"))
			sub = false;

		else if (tag.equals("sup"))
			sup = true;
		else if (tag.equals("/sup"))
			sup = false;
		else if (tag.equals("size"))
			tagSize(parts[1], defaultStyle);
		else if (tag.equals("/size"))
			size.pop();
		else if (tag.equals("color"))
			color.push(tagColor(parts[1]));
		else if (tag.equals("/color"))
			color.pop();

		else if (tag.equals("font"))
			font.push(parts[1]);
		else if (tag.equals("/font"))
			font.pop();
		else
			throw new IOException("Unknown tag: " + Arrays.toString(parts));

		return chapter;
	}

	/**
	 * The new size is relative to the current top, or to the default if none is open. Default 12
	 * with "+4" gives 16; then "*1.5" gives 24 and "/5" gives 3 (3.2 truncated). "[/size]" returns
	 * to the previous value.
	 */
	private void tagSize(String size, Style defaultStyle) throws IOException
	{
		try
		{
			// the type of the operand
			boolean add = size.startsWith("+");
			// A leading "-" always means subtraction, so negative absolute sizes cannot be
			// written.
			boolean sub = !add && size.startsWith("-");

			boolean mul = !add && !sub && size.startsWith("*");
			boolean div = !add && !sub && !mul && size.startsWith("/");

			if (add || sub || mul || div)
			{
				int original;
				if (this.size.isEmpty())
					original = StyleConstants.getFontSize(defaultStyle);
				else
					original = this.size.peek();

				int next = 0;

				if (add)
					next = original + Integer.parseInt(size.substring(1));
				else if (sub)
					next = original - Integer.parseInt(size.substring(1));
				else if (mul)
					next = (int) (original * Double.parseDouble(size.substring(1)));
				else
					next = (int) (original / Double.parseDouble(size.substring(1)));

				this.size.push(next);
			} else
				this.size.push(Integer.valueOf(size));
		} catch (NumberFormatException ex)
		{
			// Malformed numbers are reported as IOException, like other parse errors.
			throw new IOException(ex.getMessage());
		}
	}

	/**
	 * Splits on whitespace outside double quotes and drops the quote marks. A backslash keeps the
	 * next character literally, including a quote, and a trailing backslash is dropped. Example:
	 * link key "two words" gives [link, key, two words]. An empty "" adds no part.
	 */
	private String[] split(String tag)
	{
		List<String> list = new ArrayList<String>();

		StringBuilder current = new StringBuilder();
		int length = tag.length();
		boolean mark = false;

		for (int index = 0; index < length; index++)
		{
			char sign = tag.charAt(index);
			if (sign == '\\')
			{
				index++;

				if (index < length)
					current.append(tag.charAt(index));
			} else if (sign == '"')
				mark = !mark;
			else if (Character.isWhitespace(sign))
			{
				if (mark)
					current.append(sign);
				else if (current.length() > 0)
				{
					list.add(current.toString());
					current = new StringBuilder();
				}
			} else
				current.append(sign);
		}

		if (current.length() > 0)
			list.add(current.toString());

		return list.toArray(new String[list.size()]);
	}

	private Color tagColor(String color) throws IOException
	{
		// Named constants are tried first. Otherwise only the first six characters are read as
		// RRGGBB, so "FF8000" gives 255,128,0. A shorter value throws
		// StringIndexOutOfBoundsException, which is not converted.
		Color result = colors.get(color);

		if (result != null)
			return result;
		else
			try
			{
				int red = Integer.parseInt(color.substring(0, 2), 16);
				int green = Integer.parseInt(color.substring(2, 4), 16);
				int blue = Integer.parseInt(color.substring(4, 6), 16);

				return new Color(red, green, blue);
			} catch (NumberFormatException ex)
			{
				throw new IOException(ex.getMessage());
			}
	}

	private void urlRead(String url, String text, DefaultChapter chapter)
	{
		if (chapter != null)
		{
			Style style = createStyle(defaultStyle);

			// Links are always blue, overriding any open color tag.
			StyleConstants.setForeground(style, Color.BLUE);

			// Without an applet no target is attached, and the link shows struck through.
			if (applet == null)
				StyleConstants.setStrikeThrough(style, true);
			else
				try
				{
					// The resolved target travels with the segment as the "bb link" style
					// attribute.
					style.addAttribute("bb link", resolve(url, applet));
					StyleConstants.setUnderline(style, true);
				} catch (MalformedURLException ex)
				{
					// A malformed URL does not abort parsing; the text is still appended, struck
					// through.
					ex.printStackTrace();
					StyleConstants.setStrikeThrough(style, true);
				}

			chapter.append(text, style);
		}
	}

	private void actionRead(String name, String text, DefaultChapter chapter)
	{
		if (chapter != null)
		{
			Style style = createStyle(defaultStyle);

			StyleConstants.setForeground(style, Color.BLUE);

			// validAction always returns true here; subclasses can override it to strike out
			// unknown actions.
			if (validAction(name))
			{
				style.addAttribute("bb action", name);
				StyleConstants.setUnderline(style, true);
			} else
				StyleConstants.setStrikeThrough(style, true);

			chapter.append(text, style);
		}
	}

	/**
	 * Used to check if an action is valid. An action is valid if it will be
	 * processed. This method always return true.
	 * 
	 * @param name The name of the action.
	 * @return Always true.
	 */
	protected boolean validAction(String name)
	{
		return true;
	}

	/**
	 * Returns the corresponding URL to the given URL. Given an protocol it
	 * simply returns this location. The base protocol changes this to the local
	 * location. Otherwise it tries the registered URL keys and then the
	 * <tt>urls</tt> properties of the resources.
	 * 
	 * @param url The URL or a key from the URL properties.
	 * @param applet The applet or null if no applet exist.
	 * @return The resolved URL.
	 * @throws MalformedURLException If is not possible to resolve this URL.
	 */
	protected URL resolve(String url, Applet applet) throws MalformedURLException
	{
		if (url.contains("://"))
		{
			if (url.startsWith("base://"))
			{
				// The applet is dereferenced without a check; urlRead only calls this with a
				// non-null applet.
				URL base = applet.getDocumentBase();
				String directory = base.getPath();
				int index = directory.lastIndexOf("/");

				if (index < 0)
					directory = "";
				else
					directory = directory.substring(0, index + 1);

				return new URL(base.getProtocol(), base.getHost(), directory + url.substring(7));
			} else
				return new URL(url);
		} else
		{
			String real = urls.get(url);

			if (real == null)
			{
				real = MainManager.RESOURCES.properties("urls").getProperty(url);
			}

			if (real == null)
				throw new IllegalArgumentException("An url with the key " + url + " was not found.");

			return resolve(real, applet);
		}
	}
}
