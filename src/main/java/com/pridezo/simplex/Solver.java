package com.pridezo.simplex;

/** The linear system whose rows are reduced; rows receive it when they pick their pivot. */
public class Solver {
}
