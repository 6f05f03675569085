package ch.ethz.graphics.animation.plugin.lempelZivWelch;

import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.BoundableCopyAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.animations.AlphaChange;
import ch.ethz.graphics.animation.module.basic.animations.ColorChange;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.animations.MoveBoundableTo;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;
import ch.ethz.graphics.animation.module.basic.compile.CompileAdd;
import ch.ethz.graphics.animation.module.basic.compile.CompileBounds;
import ch.ethz.graphics.animation.module.basic.management.BoundedTable;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.basic.primitives.Oval;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class for handling the code part of an {@link Animation}.
 */
public class Code
{
	/**
	 * Animated {@link List} of the elements in the {@link #string}.
	 */
	private CodeList< RectangleText > animatedString;

	/**
	 * Animated {@link List} of the elements in the {@link #code}.
	 */
	private CodeList< RectangleText > animatedCode;

	/**
	 * Animated {@link Table} of the elements in {@link #dictionaryEntries} and {@link #dictionaryIndices}.
	 */
	private BoundedTable< AreaText > animatedDictionary;

	/**
	 * Generated animation built using the input values.
	 */
	private AnimationList animation;

	/**
	 * {@link ArrayList} holding all {@link Drawable elements}, which can be used to generate the
	 * {@link #animatedString animated string}.
	 */
	private List< RectangleText > string;

	/**
	 * {@link ArrayList} holding the indices of the entries in the dictionary.
	 */
	private List< RectangleText > dictionaryIndices;

	/**
	 * {@link ArrayList} of all entries in the dictionary.
	 */
	private List< RectangleText > dictionaryEntries;

	/**
	 * Output code of the Lempel-Ziv-Encoding algorithm.
	 */
	private List< RectangleText > code;

	/**
	 * Duration of a simple move in the animation.
	 */
	private int duration;

	/**
	 * Current point in time during code processing.
	 */
	private int current;

	/**
	 * Last element found in the dictionary. -1, if nothing found.
	 */
	private int lastKeyElement = -1;

	/**
	 * Index of the next element to process/encode.
	 */
	private int newCharElement = 0;

	/**
	 * Set of constants and options used by this {@link Code} instance.
	 */
	private Sizes sizes;

	/**
	 * Handler of stop and text screens.
	 */
	private StopAndText stopAndText;

	/**
	 * Original alphabet given as input to generate the animation data for this instance.
	 */
	private char[] alphabet;

	/**
	 * Creates an animation for a given string, using all information to provide a layout.
	 * 
	 * @param duration
	 *           basic duration of the animation
	 * @param alphabet
	 *           alphabet used to generate a dictionary
	 * @param string
	 *           string to generate a code for
	 * @param sizes
	 *           details about the layout and timing
	 */
	public Code( int duration, char[] alphabet, char[] string, Sizes sizes )
	{
		// The lists are created fresh per instance, and code() later shrinks and extends them as
		// it runs.
		this.string = new ArrayList< RectangleText >();
		this.dictionaryIndices = new ArrayList< RectangleText >();
		this.dictionaryEntries = new ArrayList< RectangleText >();
		this.code = new ArrayList< RectangleText >();
		this.sizes = sizes;
		this.duration = duration;
		this.alphabet = alphabet;
		current = 0;
		animation = new AnimationList();
		animatedString = new CodeList< RectangleText >( duration );
		animatedCode = new CodeList< RectangleText >( duration );
		animatedDictionary = new BoundedTable< AreaText >( duration );
		animatedDictionary.setLocation( sizes.getTableX(), sizes.getTableY() );
		animatedDictionary.setWidths( sizes.getTableElementLeftWidth(), sizes.getTableElementRightWidth() );
		// One row height per alphabet letter. Rows for learned strings are added later through
		// addRow.
		double[] heights = new double[alphabet.length];
		Arrays.fill( heights, sizes.getTableElementHeight() );
		animatedDictionary.setHeights( heights );
		for( int i = 0; i < alphabet.length; i++ )
		{
			RectangleText index = sizes.createIndex( i, sizes.getDictionaryColor() );
			RectangleText entry = sizes.createText( String.valueOf( alphabet[i] ), sizes.getDictionaryColor() );
			animation.add( new CompileAdd( entry ) );
			animation.add( new CompileAdd( index ) );
			dictionaryIndices.add( index );
			dictionaryEntries.add( entry );
			// Column 0 holds the index and column 1 the entry, matching the columns used in
			// copyCurrentIntoDictionary.
			animatedDictionary.compileSet( index, i, 0 );
			animatedDictionary.compileSet( entry, i, 1 );
		}
		// Letters start one element width apart, e.g. i = 3 with width 20 sits at stringX + 60.
		// Merged entries later become wider.
		for( int i = 0; i < string.length; i++ )
		{
			RectangleText letter = sizes.createText( String.valueOf( string[i] ), sizes.getImportantColor() );
			animation.add( new CompileBounds( letter, sizes.getStringX() + i * sizes.getStringElementWidth(),
					sizes.getStringY(), sizes.getStringElementWidth(), sizes.getStringElementHeight() ) );
			animation.add( new CompileAdd( letter ) );
			this.string.add( letter );
		}
		RectangleText[] boxes = this.string.toArray( new RectangleText[string.length] );
		animatedString.compile( boxes );
	}

	/**
	 * Ensures that {@link #code(Preparation, Progress, StopAndText)} is called.
	 * 
	 * @see #code(Preparation, Progress, StopAndText)
	 */
	public void prepare( Preparation preparation, Progress progress, StopAndText stopAndText )
	{
		code( preparation, progress, stopAndText );
	}

	/**
	 * Converts the animation generated during {@link #prepare(Preparation, Progress, StopAndText)} to an animation.
	 * 
	 * @see #prepare(Preparation, Progress, StopAndText)
	 */
	public AnimationList toAnimation( Preparation preparation, Progress progress )
	{
		// Appends string, code and dictionary parts in that order. Returns null when any part is
		// null or progress is interrupted, but parts added before that stay in animation.
		AnimationList x = animatedString.toAnimation( preparation, progress );
		if( x != null && !progress.isInterrupted() )
			animation.add( x );
		else
			return null;
		x = animatedCode.toAnimation( preparation, progress );
		if( x != null && !progress.isInterrupted() )
			animation.add( x );
		else
			return null;
		x = animatedDictionary.toAnimation( preparation, progress );
		if( x != null && !progress.isInterrupted() )
			animation.add( x );
		else
			return null;
		return animation;
	}

	/**
	 * Generates the Lempel-Ziv-Welch code for the {@link #string} and adds the respective animation build with this
	 * helper class.
	 * 
	 * @param preparation
	 *           {@link Preparation} of the animation
	 * @param progress
	 *           {@link Progress} for updating the progress info
	 * @param sat
	 *           {@link StopAndText} for pause screen generation
	 */
	private void code( Preparation preparation, Progress progress, StopAndText sat )
	{
		// Worked case: alphabet {A, B} and string ABAB give dictionary rows 0 A, 1 B, 2 AB, 3 BA
		// and output codes 0, 1, 2. Every character of the string must be in the alphabet, and the
		// string must not be empty. Otherwise string.get(-1) is reached.
		String candidate;
		int index;
		stopAndText = sat;
		// reset the processing state
		lastKeyElement = -1;
		newCharElement = 0;
		current = 0;

		int count = 0;
		boolean done = false;
		stopAndText.textCompile( "start", animation );
		while( newCharElement < string.size() )
		{
			// candidate to be checked in dictionary
			if( lastKeyElement < 0 )
			{
				candidate = string.get( newCharElement ).getText();
			}
			else
			{
				// E.g. key "AB" followed by "A" gives the candidate "ABA".
				candidate = string.get( lastKeyElement ).getText() + string.get( newCharElement ).getText();
			}

			// temporary move to look at part of string
			current += moveNextCharToMiddle() + 1;

			// check in dictionary and process
			index = getDictionaryIndex( candidate );
			if( index >= 0 )
			{
				current += findCurrentString( index ) + 1;

				// last character of the string reached
				if( newCharElement + 1 == string.size() )
				{
					done = true;
					if( lastKeyElement >= 0 )
						current += merge( index, false );
					else
					{
						lastKeyElement = newCharElement;
						newCharElement++;
					}
					current += codeAndMove( index );
				}
				else
				{
					// A known candidate only grows the key. With no key yet, the single letter
					// becomes the key.
					if( lastKeyElement >= 0 )
						current += merge( index, true );
					else
					{
						lastKeyElement = newCharElement;
						newCharElement++;
					}
				}
			}
			else
			{
				// Unknown candidate: emit the key's code and store key+char. codeAndMove advances
				// both indices, so the unmatched character becomes the new key.
				index = getDictionaryIndex( string.get( lastKeyElement ).getText() );
				current += copyCurrentIntoDictionary() + 1;
				current += splitAndFind( index ) + 1;
				current += codeAndMove( index ) + 1;
			}
			progress.setValue( count++ );
		}

		// process the remaining character(s) in the string
		if( !done )
		{
			index = getDictionaryIndex( string.get( lastKeyElement ).getText() );
			current += findCurrentString( index ) + 1;
			current += codeAndMove( index );
		}
	}

	/**
	 * Creates the animation of moving the next character(s) to the center of the string. Also pushes lastKeyElement,
	 * if existing, to the top. Adds animation part to {@link #animation} and returns duration.
	 * 
	 * @return the duration of the added animation part
	 */
	private int moveNextCharToMiddle()
	{
		// With moveOut and duration 400, plus is 100: drop 100, rebound 400, settle 100, for 600
		// in total. Without moveOut plus stays 0 and the total is just duration.
		int plus = 0;
		if( sizes.isMoveOut() )
		{
			plus = duration / 4;
			animation.add( new DeltaMove(
					string.get( newCharElement ),
					0,
					sizes.getStringElementHeight(),
					current,
					plus ) );
			animation.add( new ReboundTo(
					string.get( newCharElement ),
					getMiddleX( newCharElement ),
					sizes.getMiddleY() - sizes.getStringElementHeight(),
					sizes.getStringElementWidth(),
					sizes.getStringElementHeight(),
					current + plus,
					duration ) );
			animation.add( new ReboundTo(
					string.get( newCharElement ),
					getMiddleX( newCharElement ),
					sizes.getMiddleY(),
					sizes.getStringElementWidth(),
					sizes.getStringElementHeight(),
					current + plus + duration,
					plus ) );
		}
		else
		{
			animation.add( new ReboundTo(
					string.get( newCharElement ),
					getMiddleX( newCharElement ),
					sizes.getMiddleY(),
					sizes.getStringElementWidth(),
					sizes.getStringElementHeight(),
					current,
					duration + 2 * plus ) );
		}
		// The key travels to the middle row alongside the new character, over the same span.
		if( lastKeyElement >= 0 )
		{
			animation.add( new MoveBoundableTo(
					string.get( lastKeyElement ),
					getMiddleX( lastKeyElement ),
					sizes.getMiddleY(),
					current,
					duration + 2 * plus ) );
		}
		return duration + 2 * plus;
	}

	/**
	 * Creates the animation of visiting the current string in the dictionary, which involves a clean up, checking the
	 * content of the current string and finding the current string. Adds the animation part to {@link #animation} and
	 * returns the duration.
	 * 
	 * @param index
	 *           the index of the current string
	 * @return the duration of the added animation part
	 */
	private int findCurrentString( int index )
	{
		// x lies just right of the table, so the key and then the character line up beside the
		// matched row.
		double x = sizes.getTableX() + sizes.getTableElementLeftWidth() + sizes.getTableElementRightWidth()
				+ sizes.getTableGap();
		double y = getTableY( index );
		double width = 0d;

		if( lastKeyElement >= 0 )
		{
			animation.add( new MoveBoundableTo( string.get( lastKeyElement ), x, y, current, duration ) );
			width += elementWidth( lastKeyElement );
		}
		// False on the tail call after the loop, where only the key is shown.
		if( newCharElement < string.size() )
		{
			animation.add( new MoveBoundableTo( string.get( newCharElement ), x + width, y, current, duration ) );
			width += elementWidth( newCharElement );
		}

		Oval oval = new Oval( Color.RED );
		oval.setBackground( false );
		oval.setBorder( true );
		oval.setStroke( new BasicStroke( 2f ) );
		oval.setBounds( new DoubleRectangle(
				sizes.getTableX() + sizes.getTableElementLeftWidth() / 2d,
				y - 0.25d * sizes.getTableElementHeight(),
				width + sizes.getTableElementLeftWidth() + sizes.getTableElementRightWidth() + sizes.getTableGap(),
				1.5d * sizes.getTableElementHeight() ) );
		// The oval starts invisible so it does not flash before its fade. Timeline with duration
		// d: added at 0.5d, fades in until 1.25d, fades out until 2d, removed at 2d.
		oval.setAlpha( 0f );
		animation.add( new AddAction( oval, current + (int) ( 0.5d * duration ) ) );
		animation.add( new RemoveAction( oval, current + 2 * duration ) );
		animation.add( new AlphaChange(
				oval,
				0f,
				1f,
				(int) ( current + 0.5 * duration ),
				(int) ( 0.75 * duration ) ) );
		animation.add( new AlphaChange(
				oval,
				1f,
				0f,
				(int) ( current + 1.25 * duration ),
				(int) ( 0.75 * duration ) ) );
		// The text and the stop fall at the halfway point, while the oval is fully visible.
		stopAndText.textAt( "findCurrentString", current + duration, animation );
		stopAndText.stopAt( "findCurrentString", current + duration, animation );
		return 2 * duration;
	}

	/**
	 * Merges two elements of the string into one string component and creates the animation for this change. Adds the
	 * animation part to {@link #animation} and returns the duration.
	 * 
	 * @param index
	 *           index of the merged string in the dictionary
	 * @param moveBack
	 *           whether the merged string is animated back to the center of the string
	 * @return the duration of the added animation part
	 */
	private int merge( int index, boolean moveBack )
	{
		RectangleText key = string.get( lastKeyElement );
		RectangleText element = string.get( newCharElement );
		RectangleText merged = sizes.createText( key.getText() + element.getText(), sizes.getImportantColor() );
		merged.setAlpha( 0f );
		animation.add( new AddAction( merged, current ) );
		animation.add( new RemoveAction( key, current + duration ) );
		animation.add( new RemoveAction( element, current + duration ) );
		animation.add( new AlphaChange( merged, 0f, 1f, current, duration ) );
		animation.add( new AlphaChange( key, 1f, 0f, current, duration ) );
		animation.add( new AlphaChange( element, 1f, 0f, current, duration ) );
		// newCharElement is removed before lastKeyElement is overwritten. Because it is always the
		// larger index, removing it does not shift the key's slot.
		string.remove( newCharElement );
		string.set( lastKeyElement, merged );
		newCharElement = lastKeyElement + 1;
		animatedString.remove( key, current );
		animatedString.remove( element, current );
		animatedString.add( lastKeyElement, merged, current );

		// Width is taken after the set, so it counts the merged text, e.g. "AB" gives 2 element
		// widths.
		merged.setBounds( new DoubleRectangle( 0d, 0d, elementWidth( lastKeyElement ), sizes.getStringElementHeight() ) );
		animation.add( new BoundableCopyAction( key, merged, true, true, false, false, current ) );
		// Without moveBack the merged string stays at the table for the codeAndMove that follows.
		if( moveBack )
		{
			animation.add( new MoveBoundableTo(
					merged,
					getMiddleX( lastKeyElement ),
					sizes.getMiddleY(),
					current,
					duration ) );
		}
		return duration;
	}

	/**
	 * Copies the concatenation of the current key and the next character into the dictionary and adds it at the end.
	 * Creates an animation of this update. Adds the animation part to {@link #animation} and returns the duration.
	 * 
	 * @return the duration of the added animation part
	 */
	private int copyCurrentIntoDictionary()
	{
		RectangleText key = string.get( lastKeyElement );
		RectangleText element = string.get( newCharElement );
		RectangleText copy = sizes.createText( key.getText() + element.getText(), sizes.getDictionaryColor() );
		copy.setAlpha( 0f );
		copy.setBounds( new DoubleRectangle( 0d, 0d, elementWidth( copy ), sizes.getStringElementHeight() ) );
		animation.add( new AddAction( copy, current ) );
		animation.add( new BoundableCopyAction( key, copy, true, true, false, false, current ) );
		animation.add( new DeltaMove( copy, 0, sizes.getStringElementHeight() * 1.1d, current, duration ) );
		animation.add( new AlphaChange( copy, 0f, 1f, current, duration ) );
		// The new row is always the next free one, so its index number equals its row.
		// dictionaryIndices and dictionaryEntries must grow together to keep that.
		int row = dictionaryIndices.size();
		RectangleText index = sizes.createIndex( row, sizes.getDictionaryColor() );
		index.setAlpha( 0f );
		animation.add( new AddAction( index, current + duration / 2 ) );
		animation.add( new AlphaChange( index, 0f, 1f, current + duration / 2, duration ) );
		animatedDictionary.addRow( row, current );
		// Runs one tick after addRow at current, so the row exists before its height is set.
		animatedDictionary.quickSetHeight( row, sizes.getTableElementHeight(), current + 1 );
		animatedDictionary.quickSet( index, row, 0, current + duration / 2 );
		animatedDictionary.set( copy, row, 1, current + duration );
		dictionaryIndices.add( index );
		dictionaryEntries.add( copy );
		stopAndText.textAt( "copyCurrentIntoDictionary", current + duration, animation );
		stopAndText.stopAt( "copyCurrentIntoDictionary", current + duration, animation );
		return duration * 2;
	}

	/**
	 * Handles the splitting of the string into the last element and the rest (previously merged). Moves lastKeyElement
	 * to the actual string, ready for copying. Adds the animation part to {@link #animation} and returns the duration.
	 * 
	 * @param index
	 *           index of the string to visited (last key element)
	 * @return the duration of the added animation part
	 */
	private int splitAndFind( int index )
	{
		double x = sizes.getTableX() + sizes.getTableElementLeftWidth() + sizes.getTableElementRightWidth()
				+ sizes.getTableGap();
		double y = getTableY( index );
		animation.add( new MoveBoundableTo( string.get( lastKeyElement ), x, y, current, duration ) );
		return duration;
	}

	/**
	 * Copies the index of the current string to the {@link #code} and moves them to their location. Adds the animation
	 * part to {@link #animation} and returns the duration.
	 * 
	 * @param index
	 *           index of the current string
	 * @return the duration of the added animation part
	 */
	private int codeAndMove( int index )
	{
		// Expects lastKeyElement >= 0; the key is moved back to the string row below.
		RectangleText i = dictionaryIndices.get( index );
		RectangleText key = string.get( lastKeyElement );
		RectangleText code = sizes.createIndex( index, sizes.getDictionaryColor() );
		double dx = sizes.getTableElementLeftWidth() + sizes.getTableElementRightWidth() + sizes.getTableGap();

		// copy the dictionary index into the new code element
		animation.add( new AddAction( code, current ) );
		animation.add( new BoundableCopyAction( i, code, true, true, true, true, current ) );
		// dx carries the copied index from the table's index column past the entry column and gap.
		animation.add( new DeltaMove( code, dx, sizes.getStringElementHeight() * 1.1d, current, duration ) );
		animation.add( new ColorChange( code, sizes.getDictionaryColor(), sizes.getImportantColor(), current, duration ) );

		// compute temporary time for move instead of rebound
		int plus = 0;
		if( sizes.isMoveOut() )
			plus = duration / 4;

		// add rebound to final location
		this.code.add( code );
		// Each code element is appended at the end, so codeX(size - 1) is its final slot.
		animatedCode.add( this.code.size() - 1, code, current );
		if( sizes.isMoveOut() )
		{
			animation.add( new ReboundTo(
					code,
					codeX( this.code.size() - 1 ),
					sizes.getCodeY() - sizes.getCodeElementHeight(),
					sizes.getCodeElementWidth(),
					sizes.getCodeElementHeight(),
					current + duration,
					duration ) );
			animation.add( new ReboundTo(
					code,
					codeX( this.code.size() - 1 ),
					sizes.getCodeY(),
					sizes.getCodeElementWidth(),
					sizes.getCodeElementHeight(),
					current + 2 * duration,
					plus ) );
		}
		else
		{
			animation.add( new ReboundTo(
					code,
					codeX( this.code.size() - 1 ),
					sizes.getCodeY(),
					sizes.getCodeElementWidth(),
					sizes.getCodeElementHeight(),
					current + duration,
					duration ) );
		}

		// move lastKeyElement and newCharElement to the right location
		if( sizes.isMoveOut() )
		{
			animation.add( new MoveBoundableTo(
					key,
					getStringX( lastKeyElement ),
					sizes.getStringY() + sizes.getStringElementHeight(),
					current + duration,
					duration ) );
			animation.add( new MoveBoundableTo(
					key,
					getStringX( lastKeyElement ),
					sizes.getStringY(),
					current + 2 * duration,
					plus ) );
			animation.add( new ColorChange(
					key,
					sizes.getImportantColor(),
					sizes.getUnimportantColor(),
					current + duration,
					duration + plus ) );
		}
		else
		{
			animation.add( new MoveBoundableTo( key, getStringX( lastKeyElement ), sizes.getStringY(), current
					+ duration, duration ) );
			animation.add( new ColorChange(
					key,
					sizes.getImportantColor(),
					sizes.getUnimportantColor(),
					current + duration,
					duration ) );
		}
		// False when the key was the last element, as on the final code step.
		if( newCharElement < string.size() )
		{
			animation.add( new MoveBoundableTo(
					string.get( newCharElement ),
					getMiddleX( newCharElement ),
					sizes.getMiddleY(),
					current + plus,
					duration ) );
		}

		// Both indices advance together, so the character after the coded key becomes the new key
		// and the invariant newCharElement == lastKeyElement + 1 holds.
		newCharElement++;
		lastKeyElement++;
		// With moveOut and duration 400: 2 * 400 + 100 = 900.
		return 2 * duration + plus;
	}

	/**
	 * Gets the x coordinate of the element with the given index at MIDDLE_Y.
	 * 
	 * @param index
	 *           index of the element
	 * @return the x coordinate of the element at MIDDLE_Y
	 */
	private double getMiddleX( int index )
	{
		// Keeps the element's offset within the row and shifts it from the string row origin to
		// the middle origin.
		return getStringX( index ) - sizes.getStringX() + sizes.getMiddleX();
	}

	/**
	 * Gets the y coordinate of the element with the given index in the {@link #animatedDictionary}.
	 * 
	 * @param index
	 *           index of the element
	 * @return the y coordinate of the element in the {@link #dictionaryIndices} and {@link #dictionaryEntries}
	 */
	private double getTableY( int index )
	{
		return sizes.getTableY() + index * sizes.getTableElementHeight();
	}

	/**
	 * Gets the x coordinate of the element with the given index in the {@link #string}.
	 * 
	 * @param index
	 *           index of the element
	 * @return the x coordinate of the element in the {@link #string}
	 */
	private double getStringX( int index )
	{
		// Sums the widths of preceding elements because merged entries are wider. E.g. elements
		// "AB", "A" with width w put index 2 at stringX + 3w.
		double x = sizes.getStringX();
		for( int i = 0; i < index; i++ )
			x += elementWidth( i );
		return x;
	}

	/**
	 * Returns the width of the element with the given index.
	 * 
	 * @return the width of the element
	 */
	private double elementWidth( int index )
	{
		return elementWidth( string.get( index ) );
	}

	/**
	 * Gets the width of the {@link RectangleText} depending of the number of characters is for example a rectangle with
	 * 2 characters twice as wide as a rectangle with 1 character.
	 * 
	 * @param element
	 *           {@link RectangleText} object to get the width for
	 * @return the width of the element
	 */
	private double elementWidth( RectangleText element )
	{
		return element.getText().length() * sizes.getStringElementWidth();
	}

	/**
	 * Gets the x coordinate of the element with the given index in the {@link #code}.
	 * 
	 * @param index
	 *           index of the element
	 * @return the x coordinate of the element in the {@link #code}
	 */
	private double codeX( int index )
	{
		return sizes.getCodeX() + sizes.getCodeElementWidth() * index;
	}

	/**
	 * Gets the index of the given dictionary string in the {@link #dictionaryEntries}.
	 * 
	 * @param dictionaryEntry
	 *           string to get the index for
	 * @return the index of the string in the {@link #dictionaryEntries}, or -1, if it is not part of the
	 *         dictionary
	 */
	private int getDictionaryIndex( String dictionaryEntry )
	{
		// Linear search by text that returns the first match, so a duplicate alphabet letter
		// always maps to its lower row.
		int n = dictionaryEntries.size();
		for( int i = 0; i < n; i++ )
			if( dictionaryEntries.get( i ).getText().equals( dictionaryEntry ) )
				return i;
		return -1;
	}

	/**
	 * Gets the {@link #code}.
	 * 
	 * @return the {@link #code}
	 */
	public List< RectangleText > getCode()
	{
		// Returns the live list, so changes made through it affect this instance.
		return code;
	}

	/**
	 * Gets the {@link #animation}.
	 * 
	 * @return the {@link #animation}
	 */
	public AnimationList getAnimation()
	{
		return animation;
	}

	/**
	 * @return the dictionaryEntries
	 */
	public List< RectangleText > getDictionaryEntries()
	{
		return dictionaryEntries;
	}

	/**
	 * @return the dictionaryIndices
	 */
	public List< RectangleText > getDictionaryIndices()
	{
		return dictionaryIndices;
	}

	/**
	 * @return the sizes
	 */
	public Sizes getSizes()
	{
		return sizes;
	}

	/**
	 * @return the string
	 */
	public List< RectangleText > getString()
	{
		return string;
	}

	/**
	 * @return the animatedCode
	 */
	public CodeList< RectangleText > getAnimatedCode()
	{
		return animatedCode;
	}

	/**
	 * @return the animatedDictionary
	 */
	public BoundedTable< AreaText > getAnimatedDictionary()
	{
		return animatedDictionary;
	}

	/**
	 * @return the animatedString
	 */
	public CodeList< RectangleText > getAnimatedString()
	{
		return animatedString;
	}

	/**
	 * @return the current
	 */
	public int getCurrent()
	{
		return current;
	}

	/**
	 * @return the duration
	 */
	public int getDuration()
	{
		return duration;
	}

	/**
	 * @return the alphabet
	 */
	public char[] getAlphabet()
	{
		return alphabet;
	}
}
