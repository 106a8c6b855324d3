package com.solnonia.vtlib.model

import com.solnonia.hos.model.IModel

/**
 * A carrier's terminal (home terminal of users and assets).
 */
interface ITerminal : IModel
