/*
 * Reads and writes level files as JSON arrays of typed objects, and keeps settings and per-level
 * best times in libGDX Preferences. A level is chosen with setFile; queTextures then queues every
 * texture that file names on an AssetManager, and once loading has finished fromJson builds the
 * game objects, fetching those textures from the same manager. toJson writes a list back in the
 * same key layout. readSettings and writeSettings move a subset of Context fields to and from the
 * settings store, and the high score methods key times by the chosen level's name.
 */
package com.zenbenia.jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.zenbenia.jump.Game.Objects.Finish;
import com.zenbenia.jump.Game.Objects.Platform;
import com.zenbenia.jump.Game.Objects.ResetBox;
import com.zenbenia.jump.Game.Objects.SkyBox;
import com.zenbenia.jump.Game.Objects.Start;
import com.zenbenia.jump.Game.Objects.VisualBlock;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.ArrayList;

public class LevelManager {

	private Gson gson;
	/**
	 * Both stores are fetched from Gdx.app at construction, so a LevelManager can only be built
	 * once the application is running.
	 */
	private Preferences high = Gdx.app.getPreferences("highscores");
	private Preferences settings = Gdx.app.getPreferences("settings");
	private File file = new File("level.json");
	/**
	 * Defaults to an internal level.json until setFile replaces both file and f1.
	 */
	private FileHandle f1 = Gdx.files.internal("level.json");
	private String highScoreName;
    private FileWriter writer;

	public LevelManager(){
		this.gson = new GsonBuilder().setPrettyPrinting().create();
	}

	public void setFile(FileHandle f){
		this.file = f.file();
		this.f1 = f;
		// Also derives the high score key, for example ramp.json gives ramp; until this runs
		// highScoreName stays null.
		this.highScoreName = f1.file().getName().replace(".json", "");
	}

	public FileHandle getFile(){
		return this.f1;
	}

	public AssetManager getLevelSamples(AssetManager man){
		// Queues a preview image for each level whose PNG exists under images/levelSamples with
		// the same base name; load only queues, so the textures are usable after the manager
		// finishes loading.
		FileHandle[] files = Gdx.files.internal("levels/").list();
		for(FileHandle f : files){
			if(Gdx.files.internal("images/levelSamples/"+f.nameWithoutExtension()+".png").exists()){
				man.load("images/levelSamples/"+f.nameWithoutExtension()+".png", Texture.class);
			}
		}
		return man;
	}

	public void queTextures(AssetManager man){
		if (this.f1 != null){

			//get json
			String Json = new String();
			try{
				Json = f1.readString();
			} catch (Exception e) {
				if (e instanceof FileNotFoundException)Gdx.app.log("INFO", "LevelCard requested not found");
				else Gdx.app.log("INFO", "Unable to read level file");
			}
			// A failed read leaves Json empty, which this check catches before parsing.
			if(Json.length() <= 1){
				Gdx.app.log("WARN", "Can't read an empty file!");
				return;
			}
			Gdx.app.log("INFO", "level: " + f1.file().getName());
			//turn json into usable array
			JsonArray array = new JsonParser().parse(Json).getAsJsonArray();

			//get Json properties per object
			for(int i = 0; i < array.size(); i++){
				JsonObject elem = array.get(i).getAsJsonObject();
				String type = elem.get("type").getAsString();
				if (type.equals("SkyBox")){
					// A SkyBox needs a texture only when both keys are present, matching the
					// untextured branch in fromJson.
					if(elem.get("textureFilePath") != null && elem.get("repeatTexture") != null){
						String textureFilePath = elem.get("textureFilePath").getAsString();
						man.load(textureFilePath, Texture.class);
					}
				}else if (type.equals("VisualBlock")){
					String textureFilePath = elem.get("textureFilePath").getAsString();
					man.load(textureFilePath, Texture.class);

				}else if (type.equals("Platform")){
					String textureFilePath = elem.get("textureFilePath").getAsString();
					man.load(textureFilePath, Texture.class);

				}else if (type.equals("Start")){
					String textureFilePath = elem.get("textureFilePath").getAsString();
					man.load(textureFilePath, Texture.class);

				}else if (type.equals("Finish")){
					String textureFilePath = elem.get("textureFilePath").getAsString();
					man.load(textureFilePath, Texture.class);

				}
			}
		}
	}

	public void resetDefaultSettings(){
		// After clearing, readSettings returns the Context defaults.
		settings.clear();
		settings.flush();
	}

	/**
	 * Builds objects from the chosen file, fetching textures with man.get, which works only once
	 * queTextures has queued them and the manager has finished loading. Returns null when no file
	 * is set.
	 */
	public ArrayList<com.zenbenia.jump.Game.Objects.Object> fromJson(AssetManager man){
		if (this.f1 != null){

			//get json
			String Json = new String();
			try{
				Json = f1.readString();
			} catch (Exception e) {
				if (e instanceof FileNotFoundException)Gdx.app.log("INFO", "LevelCard requested not found");
				else Gdx.app.log("INFO", "Unable to read level file");
			}


			//turn json into usable array
			JsonArray array = new JsonParser().parse(Json).getAsJsonArray();

			//make shopping list
			ArrayList<com.zenbenia.jump.Game.Objects.Object> obj = new ArrayList<com.zenbenia.jump.Game.Objects.Object>(0);

			//get Json properties per object
			for(int i = 0; i < array.size(); i++){
				JsonObject elem = array.get(i).getAsJsonObject();
				String type = elem.get("type").getAsString();
				// SkyBoxes are inserted at index 0, putting each one ahead of every object already
				// read.
				if (type.equals("SkyBox")){
					int positionx = elem.get("positionx").getAsInt();
					int positiony = elem.get("positiony").getAsInt();
					int dimensionx = elem.get("dimensionx").getAsInt();
					int dimensiony = elem.get("dimensiony").getAsInt();
					if(elem.get("textureFilePath") != null && elem.get("repeatTexture") != null){
						String textureFilePath = elem.get("textureFilePath").getAsString();
						boolean repeat = elem.get("repeatTexture").getAsBoolean();

						SkyBox box = new SkyBox(new Vector2(positionx, positiony), new Vector2(dimensionx, dimensiony), man.get(textureFilePath, Texture.class), repeat);
						box.filepath = textureFilePath;
						box.repeat = repeat;
						obj.add(0, box);
					}
					else obj.add(0, new SkyBox(new Vector2(positionx, positiony), new Vector2(dimensionx, dimensiony)));
				}else if (type.equals("VisualBlock")){
					int positionx = elem.get("positionx").getAsInt();
					int positiony = elem.get("positiony").getAsInt();
					int dimensionx = elem.get("dimensionx").getAsInt();
					int dimensiony = elem.get("dimensiony").getAsInt();
					String textureFilePath = elem.get("textureFilePath").getAsString();
					boolean repeat = elem.get("repeatTexture").getAsBoolean();

					VisualBlock v = new VisualBlock(new Vector2(positionx, positiony), new Vector2(dimensionx, dimensiony), man.get(textureFilePath, Texture.class), repeat);
					v.filepath = textureFilePath;
					v.repeat = repeat;
					obj.add(v);
				}else if (type.equals("Platform")){
					int positionx = elem.get("positionx").getAsInt();
					int positiony = elem.get("positiony").getAsInt();
					int dimensionx = elem.get("dimensionx").getAsInt();
					int dimensiony = elem.get("dimensiony").getAsInt();
					String textureFilePath = elem.get("textureFilePath").getAsString();
					boolean repeat = elem.get("repeatTexture").getAsBoolean();

					Platform p = new Platform(new Vector2(positionx, positiony), new Vector2(dimensionx, dimensiony), man.get(textureFilePath, Texture.class), repeat);
					p.filepath = textureFilePath;
					p.repeat = repeat;
					// jumpVel is optional; without it the Platform keeps whatever value its
					// constructor gave it.
					if(elem.get("jumpVel") != null){
						float jumpVel = elem.get("jumpVel").getAsFloat();
						p.jumpVel = jumpVel;
						obj.add(p);
					} else obj.add(p);

				}else if (type.equals("Start")){
					int positionx = elem.get("positionx").getAsInt();
					int positiony = elem.get("positiony").getAsInt();
					int dimensionx = elem.get("dimensionx").getAsInt();
					int dimensiony = elem.get("dimensiony").getAsInt();
					String textureFilePath = elem.get("textureFilePath").getAsString();
					boolean repeat = elem.get("repeatTexture").getAsBoolean();

					Start s = new Start(new Vector2(positionx, positiony), new Vector2(dimensionx, dimensiony), man.get(textureFilePath, Texture.class), repeat);
					s.filepath = textureFilePath;
					s.repeat = repeat;
					obj.add(s);

				}else if (type.equals("Finish")){
					int positionx = elem.get("positionx").getAsInt();
					int positiony = elem.get("positiony").getAsInt();
					int dimensionx = elem.get("dimensionx").getAsInt();
					int dimensiony = elem.get("dimensiony").getAsInt();
					String textureFilePath = elem.get("textureFilePath").getAsString();
					boolean repeat = elem.get("repeatTexture").getAsBoolean();

					Finish f = new Finish(new Vector2(positionx, positiony), new Vector2(dimensionx, dimensiony), man.get(textureFilePath, Texture.class), repeat);
					f.filepath = textureFilePath;
					f.repeat = repeat;
					obj.add(f);

				}else if (type.equals("ResetBox")){
					int positionx = elem.get("positionx").getAsInt();
					int positiony = elem.get("positiony").getAsInt();
					int dimensionx = elem.get("dimensionx").getAsInt();
					int dimensiony = elem.get("dimensiony").getAsInt();
					int resetx = elem.get("resetx").getAsInt();
					int resety = elem.get("resety").getAsInt();

					ResetBox r = new ResetBox(new Vector2(positionx, positiony), new Vector2(dimensionx, dimensiony), new Vector2(resetx, resety));
					// removeSpeed is optional, and only an explicit false is logged.
					if(elem.get("removeSpeed") != null){
						boolean removeSpeed = elem.get("removeSpeed").getAsBoolean();
						r.setRemoveSpeed(removeSpeed);
						if (removeSpeed == false)Gdx.app.log("INFO", "Found a reset box with keepSpeed");
					}
					obj.add(r);

				}

			}
			// Types not matched above are skipped without error.
			return obj;
		}
		return null;
	}

	/**
	 * Writes objects in list order with the same keys fromJson reads, so a SkyBox at the front
	 * stays at the front. ResetBox gets its reset point and removeSpeed instead of a texture, and
	 * Platform always gets jumpVel. Output is pretty-printed by the Gson built in the constructor.
	 */
	public String toJson(ArrayList<com.zenbenia.jump.Game.Objects.Object> level){
		JsonArray array = new JsonArray();
		JsonObject local = new JsonObject();
		for (com.zenbenia.jump.Game.Objects.Object thing : level){
			if(thing.getType() == com.zenbenia.jump.Game.Objects.Object.TYPE.PLATFORM){
				local.addProperty("type", "Platform");
				local.addProperty("positionx", thing.getBoundBox().x);
				local.addProperty("positiony", thing.getBoundBox().y);
				local.addProperty("dimensionx", thing.getBoundBox().getWidth());
				local.addProperty("dimensiony", thing.getBoundBox().getHeight());
				local.addProperty("textureFilePath", thing.filepath);
				local.addProperty("repeatTexture", thing.repeat);
				local.addProperty("jumpVel", thing.jumpVel);
				array.add(local);
				// A fresh object after each add keeps later properties out of entries already in
				// the array.
				local = new JsonObject();
			}else if(thing.getType() == com.zenbenia.jump.Game.Objects.Object.TYPE.SKYBOX){
				local.addProperty("type", "SkyBox");
				local.addProperty("positionx", thing.getBoundBox().x);
				local.addProperty("positiony", thing.getBoundBox().y);
				local.addProperty("dimensionx", thing.getBoundBox().getWidth());
				local.addProperty("dimensiony", thing.getBoundBox().getHeight());
				local.addProperty("textureFilePath", thing.filepath);
				local.addProperty("repeatTexture", thing.repeat);
				array.add(local);
				local = new JsonObject();
			}else if(thing.getType() == com.zenbenia.jump.Game.Objects.Object.TYPE.START){
				local.addProperty("type", "Start");
				local.addProperty("positionx", thing.getBoundBox().x);
				local.addProperty("positiony", thing.getBoundBox().y);
				local.addProperty("dimensionx", thing.getBoundBox().getWidth());
				local.addProperty("dimensiony", thing.getBoundBox().getHeight());
				local.addProperty("textureFilePath", thing.filepath);
				local.addProperty("repeatTexture", thing.repeat);
				array.add(local);
				local = new JsonObject();
			}else if(thing.getType() == com.zenbenia.jump.Game.Objects.Object.TYPE.FINISH){
				local.addProperty("type", "Finish");
				local.addProperty("positionx", thing.getBoundBox().x);
				local.addProperty("positiony", thing.getBoundBox().y);
				local.addProperty("dimensionx", thing.getBoundBox().getWidth());
				local.addProperty("dimensiony", thing.getBoundBox().getHeight());
				local.addProperty("textureFilePath", thing.filepath);
				local.addProperty("repeatTexture", thing.repeat);
				array.add(local);
				local = new JsonObject();
			}else if(thing.getType() == com.zenbenia.jump.Game.Objects.Object.TYPE.RESETBOX){
				local.addProperty("type", "ResetBox");
				local.addProperty("positionx", thing.getBoundBox().x);
				local.addProperty("positiony", thing.getBoundBox().y);
				local.addProperty("dimensionx", thing.getBoundBox().getWidth());
				local.addProperty("dimensiony", thing.getBoundBox().getHeight());
				local.addProperty("resetx", ((ResetBox)thing).getResetPoint().x);
				local.addProperty("resety", ((ResetBox)thing).getResetPoint().y);
				local.addProperty("removeSpeed", ((ResetBox)thing).getRemoveSpeed());
				array.add(local);
				local = new JsonObject();
			}else if(thing.getType() == com.zenbenia.jump.Game.Objects.Object.TYPE.VISUALBLOCK){
				local.addProperty("type", "VisualBlock");
				local.addProperty("positionx", thing.getBoundBox().x);
				local.addProperty("positiony", thing.getBoundBox().y);
				local.addProperty("dimensionx", thing.getBoundBox().getWidth());
				local.addProperty("dimensiony", thing.getBoundBox().getHeight());
				local.addProperty("textureFilePath", thing.filepath);
				local.addProperty("repeatTexture", thing.repeat);
				array.add(local);
				local = new JsonObject();
			}
		}
		return gson.toJson(array);
	}

	/**
	 * Names keep the .json extension and follow the directory listing order, which NextLevel in
	 * GameStateManager uses to choose the following level.
	 */
	public ArrayList<String> getLevelList(){
		ArrayList<String> names = new ArrayList<String>(0);
		FileHandle[] files = Gdx.files.internal("levels/").list();
		for(FileHandle f : files){
			names.add(f.name());
		}

		return names;
	}

	/**
	 * Only these five Context fields are persisted; tickrate and the rest start from their
	 * defaults on each launch.
	 */
	public void writeSettings(Context c){
	    Gdx.app.log("INFO", "writing settings to file");
		settings.putFloat("screenSize", c.screenSize);
		settings.putFloat("parallax", c.parallax);
		settings.putInteger("speedBuffer", c.speedBuffer);
		settings.putBoolean("showTouchBoxes", c.showTouchBoxes);
		settings.putBoolean("drawArrows", c.drawArrows);
		settings.flush();
	}

	public Context readSettings(){
	    // Starts from Context defaults and overwrites only the keys that have been stored, so a
	    // cleared store gives all defaults.
	    Context c = new Context();
	    settings.flush();
	    if(settings.contains("screenSize"))c.screenSize = settings.getFloat("screenSize");
		if(settings.contains("parallax"))c.parallax = settings.getFloat("parallax");
		if(settings.contains("speedBuffer"))c.speedBuffer = settings.getInteger("speedBuffer");
		if(settings.contains("showTouchBoxes"))c.showTouchBoxes = settings.getBoolean("showTouchBoxes");
		if(settings.contains("drawArrows"))c.drawArrows = settings.getBoolean("drawArrows");
		return c;
	}

	public void writeHighScore(float time){
		// Stored under the name setFile derived, overwriting any earlier time for that level
		// without comparing.
		high.putFloat(highScoreName, time);
		high.flush();
	}

	public float getHighScore(){

		// A missing entry and a negative one both report Float.MAX_VALUE, so the caller gets a
		// value above any real time.
		if (high.contains(highScoreName)) {
			if(high.getFloat(highScoreName) < 0) return Float.MAX_VALUE;
			else return high.getFloat(highScoreName);
		} else {
			return Float.MAX_VALUE;
		}
	}

	public void clearHighScores(){
		// Removes every level's time, so getHighScore reports Float.MAX_VALUE until a new score is
		// written.
		high.clear();
		high.flush();
	}
}
