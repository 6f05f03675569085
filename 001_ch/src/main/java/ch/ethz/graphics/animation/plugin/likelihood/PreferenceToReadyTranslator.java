package ch.ethz.graphics.animation.plugin.likelihood;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.preparation.helper.ReadyGenerator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Tool to translate the preference-model to a ready-generator.
 */
public class PreferenceToReadyTranslator implements PreferenceModelListener {
	/** The model this translator uses to work with */
	private PreferenceModel model;
	
	/** The generator to tell what is wrong and not */
	private ReadyGenerator generator;
	
	/** The id of the preferences */
	private String id;
	
	/** The manager to find the texts of the string */
	private LanguageManager manager;

	/**
	 * Create a new translator
	 * @param model the model to use to translate
	 * @param generator the generator to tell what is wrong and not
	 * @param id the id of them preferences
	 * @param manager the manager to find the texts of the strings
	 */
	public PreferenceToReadyTranslator(PreferenceModel model, ReadyGenerator generator, String id, LanguageManager manager){
		this.model = model;
		this.generator = generator;
		this.id = id;
		this.manager = manager;
		
		model.addListener(this);
		// Fill the generator once now; the listeners below only react to later changes.
		update();
		
		// The messages are translated text, so a language switch must rebuild all of them.
		manager.addLanguageListener(new LanguageListener() {
			public void languageChanged(Language language) {
				update();
			}
		});
	}
	
	/**
	 * Update the generator to the current model
	 */
	public void update(){
		// Every update rebuilds the whole message list from scratch, so clear it first; otherwise
		// messages from the previous state would remain beside the new ones.
		generator.clear();
		
		updateStrings();
		updateCharacters();
		updateChannel();
		
		generator.commit();
	}
	
	/**
	 * Update the part of the model that is concerned with the strings
	 */
	private void updateStrings(){
		// Fewer than 2 strings is an error; 2 or 3 strings is only a warning.
		if( model.getSize() < 2 ){
			generator.error( manager.getLanguage().get( id, "plugin.ready.string.min" ) );
		}
		else{
			if( model.getSize() < 4 ){
				generator.warning( manager.getLanguage().printf( id, "plugin.ready.string.little", 4 ) );
			}
		}
		
		Set<String> doubles = getDoubleStrings();
		if( doubles.size() > 0 ){
			StringBuilder builder = new StringBuilder();
			int count = doubles.size();
			for( String string : doubles ){
				builder.append( string );
				// The pre-decrement leaves the separator off after the last entry, so {"a","b"}
				// becomes "a, b" (in HashSet order).
				if( --count > 0 ){
					builder.append( ", " );
				}
			}
			generator.error( manager.getLanguage().printf( id, "plugin.ready.string.double", builder.toString() ) );
		}
		
		// When min error is on, the string probabilities must total exactly 100; for example 30,
		// 30 and 30 reports a sum of 90.
		if( model.isMinError() ){
			int sum = 0;
			for( int i = 0,  n = model.getSize(); i < n; i++ ){
				sum += model.getProbability( i );
			}
			if( sum != 100 ){
				generator.error( manager.getLanguage().printf( id, "plugin.ready.string.sum", sum, manager.getLanguage().get( id, "plugin.preferences.words.autocorrect.text" ) ) );
			}
		}
	}
	
	/**
	 * Update the part of the model that is concerned with the characters
	 */
	private void updateCharacters(){
		Set<Character> charSet = model.getCharacters();
		Character[] chars = charSet.toArray( new Character[ charSet.size() ] );
		// Sorted so the per-character sum errors come out in character order.
		Arrays.sort( chars );
		
		boolean message = false;
		
		// Allowed character count: fewer than 2 is an error, 2 to 3 a warning, 7 to 8 a warning,
		// more than 8 an error.
		if( chars.length < 2 ){
			generator.error( manager.getLanguage().printf( id, "plugin.ready.character.min", 2 ) );
		}
		else{
			if( chars.length < 4 ){
				generator.warning( manager.getLanguage().printf( id, "plugin.ready.character.little", 4 ) );
			}
		}

		if( chars.length > 8 ){
			generator.error( manager.getLanguage().printf( id, "plugin.ready.character.max", 8 ) );
		}
		else{
			if( chars.length > 6 ){
				generator.warning( manager.getLanguage().printf( id, "plugin.ready.character.lot", 6 ) );
			}
		}
		
		for( int i = 0, n = chars.length; i < n; i++ ){
			int sum = 0;
			for( int j = 0, m = chars.length; j < m; j++ ){
				sum += model.getProbability( chars[i], chars[j] );
			}
			if( sum != 100 ){
				generator.error( manager.getLanguage().printf( id, "plugin.ready.character.sum", chars[i], sum ) );
				message = true;
			}
		}
		
		// Only one hint pointing at the autocorrect option, however many rows failed.
		if( message ){
			generator.message( manager.getLanguage().printf( id, "plugin.ready.character.probability", 
					manager.getLanguage().get( id, "plugin.preferences.probabilities.autocorrect.text" ),
					manager.getLanguage().get( id, "plugin.preferences.probabilities" ) ) );
		}
	}
	
	/**
	 * Update the part of the model that is concerned with the channel used
	 */
	private void updateChannel(){
		// The two checks are independent, so a missing emitted string and a missing channel are
		// each reported.
		if( model.getEmitted() == null ){
			generator.error( manager.getLanguage().printf( id, "plugin.ready.channel.emitted", 
				manager.getLanguage().get( id, "plugin.preferences.transmission" ) ) );
		}
		if( model.getChannel() == null ){
			generator.error( manager.getLanguage().printf( id, "plugin.ready.channel.channel", 
				manager.getLanguage().get( id, "plugin.preferences.transmission" ) ) );
		}
	}
	
	/**
	 * Gets a list of all strings that appear more than once in the list
	 * @return all "double" strings
	 */
	private Set<String> getDoubleStrings(){
		Set<String> found = new HashSet<String>();
		Set<String> multiples = new HashSet<String>();
		
		for( int i = 0, n = model.getSize(); i < n; i++ ){
			String string = model.getString( i );
			// add returns false on a repeat; the result is a set, so a string listed three times
			// appears only once.
			if( !found.add( string )){
				multiples.add( string );
			}
		}
		
		return multiples;
	}
	
	public void minErrorChanged( boolean minError ){
		update();
	}
	
	public void changed( int index ){
		update();
	}

	public void added( int index ){
		update();
	}

	public void removed( int index ){
		update();
	}

	public void changed( Character emit, Character recieved, Integer probability ){
		update();
	}
	public void transitionsUpdated(){
		update();
	}
	public void channelChanged( Channel channel ){
		update();
	}
	public void emittedChanged( String emitted ){
		update();
	}
}
