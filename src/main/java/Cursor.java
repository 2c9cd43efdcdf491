/**
 * Wraps a sequencer with counters and a running flag. setTempo and reset write the sequencer's
 * tempo and elapsed fields directly. play starts an animation, passing true for the flag that
 * AnimationTrack fills from its reversed keyframes.
 */
public final class Cursor {
    public Sequencer sequencer = new Sequencer();

    int	phase;
    int	count;
    int	index;
    int	limit;
    int	offsetA	= 0,	offsetB	= 0;
    boolean	running;

    public Cursor(){
        this.phase	= 0;
        this.count	= 0;
        this.running	= true;
        this.index	= 0;
        this.limit	= 0;
    }

    public final void setTempo	( int tempo ){
        this.sequencer.tempo	= tempo;
    }

    public final void reset 		( ){
        this.sequencer.elapsed		= 0;
    }

    public final void play 			( int animation ){
        this.sequencer.startAnimation(	animation, true, 0	);
    }
}
