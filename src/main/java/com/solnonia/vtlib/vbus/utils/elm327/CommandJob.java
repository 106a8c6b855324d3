package com.solnonia.vtlib.vbus.utils.elm327;

import com.github.pires.obd.commands.ObdCommand;

/**
 * A wrapping class for an ObdCommand object, starting in the {@link CommandJobState#NEW} state.
 */
public final class CommandJob
{
    /** The wrapped command */
    public final ObdCommand _command;

    /** Command execution state */
    private CommandJobState state;

    /**
     * Constructor for CommandJob.
     *
     * @param command a {@link ObdCommand} object.
     */
    public CommandJob(ObdCommand command) {
        // Stores the command as given; nothing here rejects null, so a null command surfaces only
        // when a caller uses _command.
        _command = command;
        state = CommandJobState.NEW;
    }

    public CommandJobState getState() {
        return state;
    }

    public void setState(CommandJobState state) {
        this.state = state;
    }

    /**
     * Define the execution's current state.
     */
    public enum CommandJobState {
        NEW,
        RUNNING,
        FINISHED,
        EXECUTION_ERROR,
        QUEUE_ERROR,
        NOT_SUPPORTED;
    }
}
