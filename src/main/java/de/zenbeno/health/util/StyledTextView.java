package de.zenbeno.health.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView that shows a text made of pieces, each drawn at its own size relative to the view's
 * text size. Pieces are added with {@link #addPiece(Piece)} and shown by {@link #display()}.
 */
public class StyledTextView extends TextView {

    private final List<Piece> pieces = new ArrayList<Piece>();

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPiece(Piece piece) {
        pieces.add(piece);
    }

    /**
     * Shows the pieces in the order they were added.
     */
    public void display() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (Piece piece : pieces) {
            int start = text.length();
            text.append(piece.text);
            text.setSpan(new RelativeSizeSpan(piece.textSizeRelative), start, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    public static class Piece {

        private final String text;
        private final float textSizeRelative;

        private Piece(Builder builder) {
            text = builder.text;
            textSizeRelative = builder.textSizeRelative;
        }

        public static class Builder {

            private final String text;
            private float textSizeRelative = 1f;

            public Builder(String text) {
                this.text = text;
            }

            public Builder textSizeRelative(float textSizeRelative) {
                this.textSizeRelative = textSizeRelative;
                return this;
            }

            public Piece build() {
                return new Piece(this);
            }
        }
    }
}
