/*
 * Implemented by the option enums, so VoiceOptionListPage can list any of them and store getCode.
 */
package com.elvator.support.tts;

/**
 * A value a voice parameter can take: its stored code, its label and the description that speaks
 * it with its own tag.
 */
public interface VoiceOption {

	int getCode();

	String getLabel();

	String getDescription();
}
